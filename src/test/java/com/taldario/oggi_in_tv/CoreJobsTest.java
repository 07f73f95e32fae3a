/*
 * Launches MainActivity under Robolectric and checks the app's start-up work: which first page
 * each start preference gives, what every drawer item opens, how a page's toolbar items reach it,
 * the low-rating feedback post, an interstitial setting that must not block a page, and the
 * once-a-day stats post. start, tap and waitForPage form the usual path: launch, wait for the
 * drawer menu, drive an item, then poll the content container for the expected fragment class.
 * recorded asks the stub server what it received, using the same NetworkManager.client the app
 * sends through. Waits poll with AppRun.waitUntil rather than assuming work is done once a call
 * returns.
 */
package com.taldario.oggi_in_tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.taldario.appstart.NetworkManager;
import com.taldario.common._AppCommonApi;
import com.taldario.audiodescrizioni.FragmentAudioContainer;
import com.taldario.games.tetris.Home;
import com.taldario.sport.FragmentSportContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/** The core jobs from the app's start: first page, drawer, toolbar, rating feedback, interstitial. */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {

    /** MainActivity as the launcher opens it, once its side drawer is in place. */
    private static MainActivity start() {
        // setup() takes the activity through create, start and resume before get() hands it back.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // The drawer menu is filled after setup returns, so this polls for up to 20 seconds for
        // the vote item, the last thing the rating test needs.
        assertTrue(AppRun.waitUntil(() -> main.getNavigationView() != null
                && main.getNavigationView().getMenu().findItem(R.id.vote) != null, 20_000));
        return main;
    }

    /**
     * Returns null until a page has been placed in the_content.
     */
    private static Fragment page(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.the_content);
    }

    /** Opens the drawer, taps the item and lets the drawer close. */
    private static void tap(MainActivity main, int itemId) {
        // Passing false opens the drawer without animation, so the item is reachable at once.
        main.getDrawer().openDrawer(GravityCompat.START, false);
        // Runs the item as a tap would, with no flags.
        main.getNavigationView().getMenu().performIdentifierAction(itemId, 0);
        // Idles the main looper for one second of virtual time, so posted work such as the
        // fragment transaction runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Robolectric draws nothing, so the drawer's close animation never ends: end it as it would.
        main.getDrawer().closeDrawer(GravityCompat.START, false);
    }

    /**
     * The wait's result is ignored; the assertion after it reports the class actually found, or
     * null, when the wait times out.
     */
    private static void waitForPage(MainActivity main, Class<?> expected) {
        AppRun.waitUntil(() -> page(main) != null && page(main).getClass() == expected, 20_000);
        assertEquals(expected, page(main) == null ? null : page(main).getClass());
    }

    /** The posts the stub server recorded. */
    private static String recorded() throws Exception {
        // Reads back through the app's own client, so the request goes to the same stub that took
        // the app's posts.
        Request request = new Request.Builder().url("https://stats-api.example/recorded").build();
        try (Response response = NetworkManager.client.newCall(request).execute()) {
            // Reads the whole body as text; try-with-resources closes the response.
            return response.body().string();
        }
    }

    /**
     * Preference values 1 to 4 map, in order, to the four open names, and each gives Fragment_Time
     * its own previous_data: 1 gives "time" with an empty string, while 4 gives
     * "prima_serata_starred" with both flags.
     */
    @Test
    public void startPageFollowsPaginaIniziale() {
        SubApp app = (SubApp) RuntimeEnvironment.getApplication();
        String[] pages = {"time", "prima_serata", "time_starred", "prima_serata_starred"};
        String[] data = {"", "{\"prima_serata\":\"true\"}", "{\"preferiti\":\"true\"}",
                "{\"prima_serata\":\"true\",\"preferiti\":\"true\"}"};
        for (int i = 0; i < pages.length; i++) {
            // pref is a fresh, effectively final copy for the lambda below; i itself keeps
            // changing.
            int pref = i + 1;
            // commit writes synchronously, so the value is stored before reloadConfiguration reads
            // it.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("pagina_iniziale", pref).commit();
            app.reloadConfiguration();
            // The reload ends asynchronously, so the activity is started only after the
            // configuration shows the new value.
            assertTrue(AppRun.waitUntil(() -> app.currentConfiguration.pagina_iniziale_prefs == pref, 5_000));
            MainActivity main = start();
            assertEquals(pages[i], main.getOpen());
            waitForPage(main, Fragment_Time.class);
            assertEquals(data[i], ((Fragment_Time) page(main)).previous_data);
        }
    }

    @Test
    public void backKeyGivesUpArrowAndLockedDrawer() {
        // A "back":"true" page must show the up arrow, lock the drawer closed and drop the
        // navigation view; tapping home must then finish the activity.
        MainActivity main = AppRun.openPage("{\"type\":\"documentari\",\"back\":\"true\"}");
        waitForPage(main, Fragment_DocumentariOggi.class);
        assertTrue((main.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, main.getDrawer().getDrawerLockMode(GravityCompat.START));
        // Lets queued work run for half a second before checking that nav_view is gone.
        AppRun.settle(500);
        assertNull(main.findViewById(R.id.nav_view));
        // android.R.id.home is the id the up arrow sends.
        shadowOf(main).clickMenuItem(android.R.id.home);
        assertTrue(main.isFinishing());
    }

    @Test
    public void drawerItemsOpenTheirPages() {
        MainActivity main = start();
        // Each drawer item id paired with the fragment class it must place; some items share a
        // class (ora_in_tv and prima_serata, film_oggi and serie_tv), so only the class is
        // checked.
        Object[][] routes = {
                {R.id.ora_in_tv, Fragment_Time.class}, {R.id.canali_list, FragmentCanaliV2.class},
                {R.id.sport, FragmentSportContainer.class}, {R.id.tv_audio, FragmentAudioContainer.class},
                {R.id.rivedi, Fragment_Rivedi_New_Grid_ChList.class}, {R.id.cerca, fragment_Cerca.class},
                {R.id.add_canali, Fragment_ManageCanali.class}, {R.id.prima_serata, Fragment_Time.class},
                {R.id.film_oggi, Fragment_FilmOggi.class}, {R.id.serie_tv, Fragment_FilmOggi.class},
                {R.id.documentari, Fragment_DocumentariOggi.class}, {R.id.event, CustomPersonalizedPage.class},
                {R.id.dazn, DaznHome.class}, {R.id.calcio, Fragment_Calcio.class},
                {R.id.top_film_tv_serie, TopMoviesTv.class}, {R.id.tv_show, TvShowsList.class},
                {R.id.impostazioni, Fragment_Impostazioni_V2.class}, {R.id.our_app, fragment_LeNostreApp.class}};
        // All taps run on one activity, so each route replaces the previous page.
        for (Object[] route : routes) {
            tap(main, (Integer) route[0]);
            waitForPage(main, (Class<?>) route[1]);
        }

        // These three items start activities rather than pages; getNextStartedActivity takes the
        // intent off the queue, so each check reads the one just started.
        tap(main, R.id.info);
        assertEquals(ScrollingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(main, R.id.tetris);
        assertEquals(Home.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(main, R.id.consiglia);
        // Sharing goes through a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Oggi in TV"));
    }

    @Test
    public void toolbarItemsThePageRequestsReachIt() {
        MainActivity main = AppRun.openPage("{\"type\":\"time\"}");
        waitForPage(main, Fragment_Time.class);
        // The page's toolbar items arrive after the page itself, so this polls for item 15 before
        // checking that items 8, 89 and 87 are also there.
        assertTrue(AppRun.waitUntil(() -> main.getToolbar().getMenu().findItem(15) != null, 10_000));
        for (int id : new int[] {8, 89, 87}) assertTrue(main.getToolbar().getMenu().findItem(id) != null);
        // side_element's visibility is recorded first, so any change caused by item 15 can be
        // detected.
        android.view.View genres = page(main).requireView().findViewById(R.id.side_element);
        int before = genres.getVisibility();
        main.getToolbar().getMenu().performIdentifierAction(15, 0);
        assertTrue(AppRun.waitUntil(() -> genres.getVisibility() != before, 5_000));
    }

    @Test
    public void lowRatingFeedbackIsPostedAndThanked() throws Exception {
        MainActivity main = start();
        tap(main, R.id.vote);
        Dialog rating = ShadowDialog.getLatestDialog();
        RatingBar bar = rating.findViewById(R.id.rating_bar);
        // Calls the listener directly with fromUser true, as a touch on one star would.
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, 1f, true);
        ((EditText) rating.findViewById(R.id.rating_form_text)).setText("Più film la sera");
        rating.findViewById(R.id.rating_form_submit).performClick();
        // Gives the submit handler time to show the next dialog before the latest one is read.
        AppRun.settle(200);
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertEquals("Grazie!", ((TextView) thanks.findViewById(android.R.id.message)).getText().toString());
        // The post is sent asynchronously; a failed read counts as not yet, and polling goes on
        // until the text shows up or 10 seconds pass.
        assertTrue(AppRun.waitUntil(() -> {
            try {
                return recorded().contains("Più film la sera");
            } catch (Exception e) {
                return false;
            }
        }, 10_000));
    }

    @Test
    public void interstitialWithoutFillStillOpensThePage() {
        SubApp app = (SubApp) RuntimeEnvironment.getApplication();
        MainActivity main = start();
        // Waits for the app's status to turn true; the result isn't asserted, so a timeout lets
        // the test go on.
        AppRun.waitUntil(() -> Boolean.TRUE.equals(app.getStatus().getValue()), 10_000);
        // Remote defaults that set the interstitial to trigger on documentari, allow it, and cap
        // it at 5 per session.
        Map<String, Object> remote = new HashMap<>();
        remote.put("oit_triggerAt", "documentari");
        remote.put("hide_int", false);
        remote.put("oit_maximum_per_session", 5L);
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        // setDefaultsAsync returns before the values apply, so the next line polls until getString
        // sees them.
        config.setDefaultsAsync(remote);
        assertTrue(AppRun.waitUntil(() -> config.getString("oit_triggerAt").equals("documentari"), 5_000));
        // Lets main-thread work that follows the new values run before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(main, R.id.documentari);
        waitForPage(main, Fragment_DocumentariOggi.class);
    }

    @Test
    public void dailyStatsArePostedOnceADay() throws Exception {
        SubApp app = (SubApp) RuntimeEnvironment.getApplication();
        // Clears the called flag so start-up runs storeDailyStats again in this test.
        _AppCommonApi.Shared.setStoreDailyStatsCalled(false);
        start();
        // Today's date in the yyyy-MM-dd form that stats_date is compared with.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ITALY).format(new Date());
        assertTrue(AppRun.waitUntil(() -> today.equals(
                PreferenceManager.getDefaultSharedPreferences(app).getString("stats_date", "")), 20_000));
        // The number of pieces the log splits into around "/stats"; only its equality with the
        // later count matters, so the exact offset from the number of posts is irrelevant.
        int posts = recorded().split("/stats").length;

        // a second run the same day finds today's date and posts nothing
        WorkManager work = WorkManager.getInstance(app);
        // The id of the first run's unique work, used to tell the second run apart.
        Object first = work.getWorkInfosForUniqueWork("AppStatsWorker").get().get(0).getId();
        _AppCommonApi.Shared.setStoreDailyStatsCalled(false);
        // A second call on the same day; the wait below ends only when the work under that name
        // has a new id and has succeeded.
        _AppCommonApi.Shared.storeDailyStats(app);
        assertTrue(AppRun.waitUntil(() -> {
            try {
                List<WorkInfo> infos = work.getWorkInfosForUniqueWork("AppStatsWorker").get();
                return !infos.get(0).getId().equals(first) && infos.get(0).getState() == WorkInfo.State.SUCCEEDED;
            } catch (Exception e) {
                return false;
            }
        }, 20_000));
        // An unchanged count means the second run posted nothing.
        assertEquals(posts, recorded().split("/stats").length);
    }
}
