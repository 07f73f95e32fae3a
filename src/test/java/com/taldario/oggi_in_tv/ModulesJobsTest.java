/*
 * Drives the Calcio, Sport, audio-guide and data-viewer screens in Robolectric the way a user
 * would: a test opens a page or activity, waits with shows until the expected texts appear, and
 * taps Compose elements by their text. Screens are read through the Compose semantics trees of the
 * activity's decor view and of the extra windows AppRun.windows returns. run pumps the shared main
 * looper and lays the windows out, and every waiting helper goes through it. A tap that starts an
 * activity must be followed by startNext, which takes the queued intent and builds the new
 * activity from it.
 */
package com.taldario.oggi_in_tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Locale;

import kotlin.jvm.functions.Function0;

/** Calcio, Sport, Audiodescrizioni, the data viewer and Tetris, opened and used as a person would. */
@RunWith(RobolectricTestRunner.class)
public class ModulesJobsTest {

    // ---- reading and touching Compose screens (the activity's window and its dialogs) ----

    /** The activity's window and the dialogs over it. */
    private static List<View> roots(Activity activity) {
        // The activity's decor view comes first, so its texts and nodes are listed before those of
        // dialogs or popups.
        List<View> out = new ArrayList<>();
        out.add(activity.getWindow().getDecorView());
        for (View v : AppRun.windows()) {
            // Windows of the base application type are skipped so the activity's own window,
            // already added as the decor view, is not read twice; every window's layout params
            // must be WindowManager.LayoutParams for this cast.
            if (((WindowManager.LayoutParams) v.getLayoutParams()).type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION) out.add(v);
        }
        return out;
    }

    private static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        // Texts are appended root by root, so duplicates across windows are kept.
        for (View root : roots(activity)) AppRun.collectTexts(root, out);
        return out;
    }

    /** Lets the app run for a while: the main looper with its clock (frames, delays) and background work. */
    private static void run(long millis) {
        // The deadline is wall-clock time, not looper time: each pass advances the looper clock by
        // 20 ms but costs at least 5 ms of real sleep, so run(300) can advance the app's clock by
        // up to about 1200 ms.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            layout();
            try {
                // The real sleep gives background threads (network, Firebase) time to post their
                // results to the main looper.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure rather than ignored.
                throw new AssertionError(e);
            }
        }
    }

    /** Lays the windows out on a 1080x1920 screen, as the device does after each change. */
    private static void layout() {
        for (View v : AppRun.windows()) {
            // EXACTLY specs force every window to the full screen size whatever its content wants,
            // so Compose measures and places its nodes.
            v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, 1080, 1920);
        }
    }

    /** The texts on screen once they contain all the expected ones; fails with what is shown. */
    private static List<String> shows(Activity activity, String... expected) {
        // Polls for up to 20 seconds of wall time, about every 100 ms.
        long end = System.currentTimeMillis() + 20_000;
        List<String> t = texts(activity);
        // containsAll compares with equals, so each expected string must equal a whole collected
        // text, not just part of one.
        while (!t.containsAll(Arrays.asList(expected)) && System.currentTimeMillis() < end) {
            run(100);
            t = texts(activity);
        }
        assertTrue("expected " + Arrays.toString(expected) + " on screen, shown: " + t, t.containsAll(Arrays.asList(expected)));
        return t;
    }

    /** Clickable elements of the window, in screen order. */
    private static List<SemanticsNode> buttons(Activity activity) {
        List<SemanticsNode> out = new ArrayList<>();
        View root = activity.getWindow().getDecorView();
        // Breadth-first walk of the decor view only; dialogs are not searched here.
        List<View> stack = new ArrayList<>(List.of(root));
        while (!stack.isEmpty()) {
            View v = stack.remove(0);
            if (v instanceof ViewRootForTest) clickables(((ViewRootForTest) v).getSemanticsOwner().getUnmergedRootSemanticsNode(), out);
            if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) stack.add(((android.view.ViewGroup) v).getChildAt(i));
        }
        return out;
    }

    private static void clickables(SemanticsNode node, List<SemanticsNode> out) {
        // A node is listed when it has an OnClick action, and its children are still searched, so
        // nested clickables are all listed in tree order.
        if (SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsActions.INSTANCE.getOnClick()) != null) out.add(node);
        for (SemanticsNode child : node.getChildren()) clickables(child, out);
    }

    private static boolean has(SemanticsNode node, String text) {
        List<AnnotatedString> t = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
        // Visible text matches by substring, while the content description below must match
        // exactly.
        if (t != null) for (AnnotatedString s : t) if (s.getText().contains(text)) return true;
        List<String> d = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getContentDescription());
        if (d != null) for (String s : d) if (s.equals(text)) return true;
        // The check descends into children, so a node 'has' a text whenever any descendant shows
        // it.
        for (SemanticsNode child : node.getChildren()) if (has(child, text)) return true;
        return false;
    }

    private static List<SemanticsNode> nodes(Activity activity, String text, boolean clickable) {
        List<SemanticsNode> out = new ArrayList<>();
        for (View root : roots(activity)) collect(root, text, clickable, out);
        return out;
    }

    private static void collect(View view, String text, boolean clickable, List<SemanticsNode> out) {
        if (view instanceof ViewRootForTest) {
            find(((ViewRootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode(), text, clickable, out);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            // Children are searched even below a Compose root, so Compose views nested inside
            // other views are found too.
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), text, clickable, out);
        }
    }

    /** Deepest nodes holding the text (clickable ones only, when asked). */
    private static boolean find(SemanticsNode node, String text, boolean clickable, List<SemanticsNode> out) {
        boolean below = false;
        // Post-order: children are searched first, and the result tells the parent whether
        // anything below was already taken.
        for (SemanticsNode child : node.getChildren()) below |= find(child, text, clickable, out);
        // When a descendant matched, the ancestor is not added even though has would find the text
        // through it; only the deepest match is kept.
        if (below || !has(node, text)) return below;
        // A matching node without OnClick returns false so a clickable ancestor can take it: for a
        // clickable Row over Text "Aurora FC", the Text matches but is not clickable, then the Row
        // matches through its child and is added.
        if (clickable && SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsActions.INSTANCE.getOnClick()) == null) return false;
        out.add(node);
        return true;
    }

    /** Taps (OnClick) the first clickable element that shows the text. */
    private static void tap(Activity activity, String text) {
        List<SemanticsNode> found = nodes(activity, text, true);
        // Fails with the text when no clickable element shows it.
        assertTrue("nothing to tap with " + text, !found.isEmpty());
        AccessibilityAction<Function0<Boolean>> click =
                SemanticsConfigurationKt.getOrNull(found.get(0).getConfig(), SemanticsActions.INSTANCE.getOnClick());
        // The click lambda is called directly instead of sending a touch event, then the app runs
        // 300 ms so recomposition or navigation can happen.
        click.getAction().invoke();
        run(300);
    }

    private static <T extends Activity> T start(Class<T> cls, String key, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(key, value);
        // setup takes the activity through create, start, resume and visible, with the single
        // string extra in its intent.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static Activity startNext(Activity from) {
        // Runs first so the click's startActivity call is posted before the shadow queue is read.
        run(300);
        // getNextStartedActivity takes the intent off the shadow's queue, so each started activity
        // is taken only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", next);
                try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            // The same intent is used to build the activity, so its extras reach it as on a
            // device.
            return Robolectric.buildActivity(cls, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    // ---- jobs ----

    @Test
    public void calcioHomeShowsCompetitionsAndTodaysMatches() {
        // openPage gets the JSON the app reads as its intent "data" extra; its type picks the
        // page.
        MainActivity main = AppRun.openPage("{\"type\":\"calcio\"}");
        shows(main, "Lega Stellare", "Coppa Aurora", "OGGI", "Aurora FC", "Delta United", "Sporting Lago");
    }

    @Test
    public void competitionOpensWithItsTabsAndLists() {
        MainActivity main = AppRun.openPage("{\"type\":\"calcio\"}");
        shows(main, "Lega Stellare");
        tap(main, "Lega Stellare");
        Activity competition = startNext(main);
        // The regex keeps only the type value: from {"type":"calcio",...} it leaves "calcio"; the
        // greedy prefix means the last "type" key wins if several appear.
        assertEquals("calcio", competition.getIntent().getStringExtra("data").replaceAll(".*\"type\":\"(\\w+)\".*", "$1"));
        shows(competition, "partite", "classifica", "Orbita Calcio", "Stella Rossa");
        tap(competition, "classifica");
        shows(competition, "Punti 27", "Punti 24");
    }

    @Test
    public void matchDetailShowsInfoLineUpsAndStats() {
        MainActivity main = AppRun.openPage("{\"type\":\"calcio\"}");
        shows(main, "Aurora FC");
        tap(main, "Aurora FC");
        Activity match = startNext(main);
        assertEquals("match-aurora-delta", match.getIntent().getStringExtra("value"));
        // Prints the texts on screen so the page can be inspected in the test output.
        System.out.println("== page detail\n" + String.join("\n", shows(match, "Aurora FC", "Informazioni")));
        tap(match, "Formazioni");
        System.out.println("== page formazioni\n" + String.join("\n", shows(match, "Formazioni")));
        tap(match, "Statistiche");
        System.out.println("== page stats\n" + String.join("\n", shows(match, "Possesso palla")));
    }

    @Test
    public void matchDetailRetryShowsTheMatchOnceItLoads() {
        // the first answer fails: the retry view shows
        AppRun.failNext("/oggi-in-tv-sport/football/match-aurora-delta\\.json");
        Activity match = start(com.taldario.calcio.Detail.class, "value", "match-aurora-delta");
        shows(match, "Non disponibile in questo momento");
        tap(match, "Riprova");
        // Once the retry succeeds the detail texts are shown and the Riprova button is gone.
        assertFalse(shows(match, "Informazioni", "Aurora FC").contains("Riprova"));
    }

    @Test
    public void sportHubListsTheSportsAndACardOpensItsRoute() {
        MainActivity main = AppRun.openPage("{\"type\":\"sport\"}");
        shows(main, "Motori", "Calcio", "Tennis");
        tap(main, "Calcio");
        Activity calcio = startNext(main);
        // The sport card opens its route through the "deepLink" extra.
        assertEquals("sport/calcio", calcio.getIntent().getStringExtra("deepLink"));
        shows(calcio, "Lega Stellare", "Coppa Aurora", "Aurora FC");
    }

    @Test
    public void tennisShowsCompetitionsMatchesAndStandings() {
        // The sport container is started directly with a deep link, without going through the hub.
        Activity tennis = start(com.taldario.sport.MainViewContainer.class, "deepLink", "sport/tennis");
        shows(tennis, "Campionati", "Open del Lago", "Classifiche", "Classifica singolare", "Tornei", "Doppio di Natale");
        tap(tennis, "Open del Lago");
        shows(tennis, "Campo centrale", "L. Serra", "M. Ketto", "R. Onda");
        // Going back leaves the tournament and shows the list again.
        tap(tennis, "Indietro");
        shows(tennis, "Classifica singolare");
        tap(tennis, "Classifica singolare");
        shows(tennis, "L. Serra", "Punti: 9120", "P. Vidal", "Punti: 7010");
    }

    @Test
    public void motoriShowsTodayThenPastTodayUpcomingStandingsAndAnEvent() {
        Activity motori = start(com.taldario.sport.MainViewContainer.class, "deepLink", "sport/motori");
        shows(motori, "Formula Veloce", "Moto Mondiale", "Oggi", "GP del Lago - Qualifiche");
        tap(motori, "Formula Veloce");
        shows(motori, "Passate", "In programma", "Classifica");
        tap(motori, "In programma");
        // The upcoming tab shows only future events, so the past race is absent.
        assertFalse(shows(motori, "GP delle Colline").contains("GP di Valverde"));
        tap(motori, "Classifica");
        shows(motori, "Piloti", "Punti: 212", "Squadre", "Punti: 350");
        tap(motori, "Passate");
        shows(motori, "GP di Valverde");
        tap(motori, "GP di Valverde");
        // Opening the past race shows its results with time and grid position.
        shows(motori, "A. Rapido", "Tempo: 1:32:10", "Griglia: 1", "B. Sprint");
    }

    @Test
    public void motoriEventLinkOpensItsDetail() {
        // A deep link naming a series and event opens the event detail directly.
        Activity event = start(com.taldario.sport.MainViewContainer.class, "deepLink", "sport/motori/motogp/mgp-valverde");
        shows(event, "Moto Mondiale", "GP di Valverde", "Tempo: 1:32:10");
    }

    @Test
    public void audioGuideShowsTodayAndTomorrowByDayChip() {
        // Chip labels are built the same way the test expects them, e.g. a weekday name followed
        // by a two-digit day in Italian.
        SimpleDateFormat day = new SimpleDateFormat("EEEE dd", Locale.ITALIAN);
        // Tomorrow is now plus 86,400,000 ms, 24 hours.
        String today = day.format(new Date()), tomorrow = day.format(new Date(System.currentTimeMillis() + 86_400_000L));
        MainActivity main = AppRun.openPage("{\"type\":\"audio\"}");
        // With Oggi selected only today's label is shown.
        assertFalse(shows(main, "Oggi", "Domani", today).contains(tomorrow));
        tap(main, "Domani");
        assertFalse(shows(main, tomorrow).contains(today));
    }

    @Test
    public void dataViewerFromTheStarPopupShowsItsSectionListsAndADetail() {
        MainActivity main = AppRun.openPage("{\"type\":\"canali\"}");
        // Waits up to 20 seconds for the channels page; the texts it returns are not used.
        AppRun.textsOnceShown(main, "Speciale feste:", 20_000);
        // the section's row comes from remote config, once the app has set its defaults
        SubApp app = (SubApp) main.getApplication();
        // Waits up to 10 seconds for the app status to turn true before the remote config values
        // are changed.
        assertTrue(AppRun.waitUntil(() -> Boolean.TRUE.equals(app.getStatus().getValue()), 10_000));
        Map<String, Object> remote = new HashMap<>();
        remote.put("star_menu_extra", "{\"visible\":true,\"text\":\"Speciale feste\",\"deepLink\":\"dataViewer/speciale\","
                + "\"icon\":\"https://images.example/v1/oggi-in-tv/s3/app/speciale.png/get/64x64.png\"}");
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        // The defaults are set asynchronously, so the next line waits until getString reflects
        // them.
        config.setDefaultsAsync(remote);
        assertTrue(AppRun.waitUntil(() -> config.getString("star_menu_extra").contains("dataViewer"), 5_000));
        // Opens the star popup from the options menu item.
        shadowOf(main).clickMenuItem(R.id.popup_menu);
        run(1_000); // past the interstitial's click guard
        // The popup is the latest dialog; its list holds one row per menu entry, with the remote
        // entry last.
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        int last = rows.getAdapter().getItemCount() - 1;
        // Scrolling to the last row and running makes the RecyclerView bind a holder for it;
        // before that the holder lookup below could return null.
        rows.scrollToPosition(last);
        run(300);
        View row = rows.findViewHolderForAdapterPosition(last).itemView;
        assertEquals("Speciale feste", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // Clicking the row starts the data viewer named by the deep link.
        row.performClick();
        Activity viewer = startNext(main);
        // The viewer receives the last part of the deep link, "speciale", as its "partOf" extra.
        assertEquals("speciale", viewer.getIntent().getStringExtra("partOf"));
        // The entry marked hidden in the data is not shown among the sections.
        assertFalse(shows(viewer, "Film delle feste", "In evidenza", "Cielo di Carta", "Documentari").contains("Nascosto"));
        tap(viewer, "Film delle feste");
        shows(viewer, "Da non perdere", "Il Pupazzo di Neve", "Slitta Veloce", "Capodanno a Venezia");
        tap(viewer, "Slitta Veloce");
        // The detail page shows the item's title and description.
        shows(viewer, "Slitta Veloce", "Una corsa di slitte attraverso le Alpi.");
    }

    /**
     * Calls a given node's OnClick action directly and runs the app 300 ms, as tap does once it
     * has found its node.
     */
    private static void invoke(SemanticsNode node) {
        AccessibilityAction<Function0<Boolean>> click =
                SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsActions.INSTANCE.getOnClick());
        click.getAction().invoke();
        run(300);
    }
}
