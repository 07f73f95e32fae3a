/*
 * Opens single app pages with AppRun.openPage and checks the detail area against the stub server:
 * documentaries, settings, the app list, the info screen, film and series slots, the detail
 * screen, search, rivedi, channel management, provider channels and the time page. Expected
 * titles, ids and URLs are fetched from the same stub with stub() rather than written into the
 * tests, so the checks follow whatever data it serves. The helpers find on-screen text in both
 * classic views and Compose semantics trees, invoke Compose actions or send raw touches, and poll
 * for nested fragments. Most waits allow up to 20 seconds, and each test ends with a one-second
 * settle.
 */
package com.taldario.oggi_in_tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.taldario.oggi_in_tv.structs.DetailData;
import com.taldario.oggi_in_tv.structs.DetailDataList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/** The detail area's jobs, from the page the app opens, against the stub server's data. */
@RunWith(RobolectricTestRunner.class)
public class DetailJobsTest {

    /** Lets late image and network callbacks land in this test, not in the next one's set-up. */
    @org.junit.After
    public void letLateCallbacksLand() {
        // One second of settling after each test, as the comment above gives the reason.
        AppRun.settle(1000);
    }

    @Test
    public void documentariesListTheFeedAndACardOpensItsDetail() throws Exception {
        // The card's expected texts come from the adapter's first entry, so the test holds for
        // whatever feed the stub serves.
        MainActivity main = AppRun.openPage(data("documentari"));
        RecyclerView list = main.findViewById(R.id.listview);
        AppRun.waitUntil(() -> list.getChildCount() > 0, 20_000);
        Fragment_DocumentariOggi_List_Struct first = ((Fragment_DocumentariOggi_Adapter) list.getAdapter()).dataObj[0];
        assertShows(main, first.title, "Canale: " + first.ch);
        // The click goes to the card view inside the row, not to the row itself.
        list.getChildAt(0).findViewById(R.id.card).performClick();
        // opened() also asserts that the started intent targets View_Detail.
        assertEquals(first.id, opened(shadowOf(main).getNextStartedActivity())._id);
    }

    @Test
    public void settingsOptionWritesItsPreferenceAndThemeRestartsOnSettings() throws Exception {
        MainActivity main = AppRun.openPage(data("impostazioni"));
        assertShows(main, "Numero dei canali");
        choose(main, "Numero dei canali", 1);
        // The default of 0 makes the check fail if the key was never written.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(main).getInt("numero_canali_v2", 0));
        assertEquals(1, ((SubApp) main.getApplication()).currentConfiguration.numero_canali_v2);
        choose(main, "Tema", 1);
        assertEquals(1, ((SubApp) main.getApplication()).currentConfiguration.tema);
        // Changing the theme starts the activity again with "impostazioni" as its page type.
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals("impostazioni", new JSONObject(restart.getStringExtra("data")).getString("type"));
    }

    @Test
    public void ourAppsListsAndroidEntriesAndOpensStoreOrSite() throws Exception {
        MainActivity main = AppRun.openPage(data("our_app"));
        List<String> texts = assertShows(main, "Meteo Lanterna", "Blog della Guida");
        // One entry the stub lists must not be shown.
        assertFalse(texts.contains("Ricette Stellari"));
        RecyclerView list = main.findViewById(R.id.listview);
        // Row 0 must open a store link and row 1 a web page.
        list.getChildAt(0).performClick();
        assertEquals("market://details?id=com.example.meteolanterna", shadowOf(main).getNextStartedActivity().getDataString());
        list.getChildAt(1).performClick();
        assertEquals("https://tvguide.example/", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void drawerInfoOpensScrollingActivityWhoseButtonsMailAndOpenTheSite() throws Exception {
        MainActivity main = AppRun.openPage(data("canali"));
        AppRun.waitUntil(() -> main.getNavigationView() != null, 10_000);
        // Calls the item handler directly instead of going through the drawer.
        main.onNavigationItemSelected(main.getNavigationView().getMenu().findItem(R.id.info));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ScrollingActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric doesn't launch the started activity, so it is built from the captured
        // intent.
        ScrollingActivity info = Robolectric.buildActivity(ScrollingActivity.class, intent).setup().get();
        info.findViewById(R.id.contattaci).performClick();
        assertEquals("mailto:info@tvguide.example", shadowOf(info).getNextStartedActivity().getDataString());
        info.findViewById(R.id.sito).performClick();
        assertEquals("https://tvguide.example/", shadowOf(info).getNextStartedActivity().getDataString());
    }


    @Test
    public void filmAndSeriesTabsListTheirKindPerSlot() throws Exception {
        MainActivity film = AppRun.openPage(data("film_oggi"));
        assertShows(film, "Mattina", "Pomeriggio", "Sera", "Notte", "Ora in tv");
        // Waits for the page whose mNum is 2 and whose adapter holds more than one item.
        Fragment_FilmOggi_SinglePage sera = filmPage(film, 2);
        assertShows(film, sera.adapter.list.get(0).Titolo);
        // Every title on the film side lacks " - Ep.", and every title on the series side has it;
        // the title is the failure message.
        for (com.taldario.utilities.CanaleListaProgrammi p : sera.adapter.list) assertFalse(p.Titolo, p.Titolo.contains(" - Ep."));
        MainActivity serie = AppRun.openPage(data("serie_tv"));
        Fragment_FilmOggi_SinglePage serieSera = filmPage(serie, 2);
        assertShows(serie, serieSera.adapter.list.get(0).Titolo);
        for (com.taldario.utilities.CanaleListaProgrammi p : serieSera.adapter.list) assertTrue(p.Titolo, p.Titolo.contains(" - Ep."));
    }

    @Test
    public void filmRowOpensDetailWithActorsSimilarAndAFollowThatLasts() throws Exception {
        Intent intent = detailFromFilmRow();
        DetailData film = opened(intent);
        // The detail and similar answers come from the stub, keyed by the film's encoded id, to
        // get the first actor's name and the first similar title.
        JSONObject more = new JSONObject(stub("https://cdn.tvguide.example/detail/get/" + enc(film._id)));
        String similar = new JSONArray(stub("https://cdn-in-memory-data.example/in-memory-data/oggi-in-tv/similar/get/5/"
                + enc(film._id))).getJSONObject(0).getString("title");
        ActivityController<View_Detail> first = Robolectric.buildActivity(View_Detail.class, intent).setup();
        assertShows(first.get(), film.title, film.channel, more.getJSONArray("actors").getJSONObject(0).getString("name"),
                "Potrebbe anche interessarti", similar, "Segui");
        // After tapping Segui, the label must change to Non seguire.
        tap(compose(first.get(), "Segui"));
        assertShows(first.get(), "Non seguire");
        // Full teardown, so the second instance has to read the follow state from storage rather
        // than memory.
        first.pause().stop().destroy();
        View_Detail again = Robolectric.buildActivity(View_Detail.class, intent).setup().get();
        assertShows(again, "Non seguire");
        tap(compose(again, "Non seguire"));
        assertShows(again, "Segui");
        // Tapping a similar title loads it into the same activity, which is checked through
        // collapsingTitle.
        tap(compose(again, similar));
        assertTrue(AppRun.waitUntil(() -> similar.equals(((android.widget.TextView) again.findViewById(R.id.collapsingTitle)).getText().toString()), 10_000));
    }

    @Test
    public void detailSharesAddsToCalendarShowsOtherAiringsZoomsTheCoverAndStepsToTheNext() throws Exception {
        Intent intent = detailFromFilmRow();
        // dataObj is decoded with DetailDataList's ADAPTER; open indexes data, and next is the
        // entry after it, which the right button steps to.
        DetailDataList list = DetailDataList.ADAPTER.decode(intent.getByteArrayExtra("dataObj"));
        DetailData film = list.data.get(list.open), next = list.data.get(list.open + 1);
        JSONArray airings = new JSONArray(stub("https://cdn.tvguide.example/detail/schedule/" + enc(film._id)));
        View_Detail detail = Robolectric.buildActivity(View_Detail.class, intent).setup().get();
        // The second airing's "when" text is on screen.
        assertShows(detail, film.title, airings.getJSONObject(1).getString("when"));
        detail.findViewById(R.id.shareButton).performClick();
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("\"" + film.title + "\" - #oggiintv https://tvguide.example/t/"));
        detail.findViewById(R.id.storeCalendarButton).performClick();
        Intent calendar = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals(film.channel + " - " + film.title, calendar.getStringExtra(android.provider.CalendarContract.Events.TITLE));
        android.view.View cover = detail.findViewById(R.id.topImage);
        // The cover gets its click listener only after some asynchronous step, so the test polls
        // before clicking.
        assertTrue(AppRun.waitUntil(cover::hasOnClickListeners, 10_000));
        cover.performClick();
        assertTrue(AppRun.waitUntil(() -> detail.findViewById(R.id.expanded_image).getVisibility() == android.view.View.VISIBLE, 10_000));
        // rightButton lives inside ctr1; another view may share that id.
        detail.findViewById(R.id.ctr1).findViewById(R.id.rightButton).performClick();
        assertTrue(AppRun.waitUntil(() -> next.title.equals(((android.widget.TextView) detail.findViewById(R.id.collapsingTitle)).getText().toString()), 10_000));
    }

    @Test
    public void searchRunsOnlyForAQueryFiltersByDayAndTypeAndOpensAResult() throws Exception {
        MainActivity main = AppRun.openPage(data("cerca"));
        // The label node holds the text but not the edit action, so the search climbs to the
        // ancestor that has SetText.
        SemanticsNode field = withAction(compose(main, "Cerca un programma"), SemanticsActions.INSTANCE.getSetText());
        // A search with an empty field must not run, so no "Nessun risultato" may appear.
        imeSearch(field);
        AppRun.settle(500);
        assertFalse(texts(main).contains("Nessun risultato"));
        setText(field, "Lampioni");
        tap(compose(main, "Tutti i giorni"));
        imeSearch(field);
        // The stub path carries the filters: tutti for the day and film for the type, then the
        // query.
        JSONObject row = new JSONArray(stub("https://cdn-search.example/search/oggi-in-tv/tutti/film/default/Lampioni")).getJSONObject(0);
        assertShows(main, row.getString("title"));
        // Switching to Serie TV must empty the results; switching back to Film brings the row
        // back.
        tap(compose(main, "Serie TV"));
        assertShows(main, "Nessun risultato");
        tap(compose(main, "Film"));
        tap(compose(main, row.getString("title")));
        AppRun.settle(500);
        assertEquals(row.getString("id"), opened(shadowOf(main).getNextStartedActivity())._id);
    }

    @Test
    public void rivediChannelShowsItsDaysAndProgrammesAndOneOpensItsUrl() throws Exception {
        MainActivity main = AppRun.openPage(data("rivedi"));
        // MainActivity adds the page after setup returns
        AppRun.waitUntil(() -> main.findViewById(R.id.listview) != null && ((RecyclerView) main.findViewById(R.id.listview)).getChildCount() > 1, 20_000);
        RecyclerView grid = main.findViewById(R.id.listview);
        grid.getChildAt(1).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The started intent lists entries in data_as_list; entry 1's name is the channel the
        // clicked row stands for.
        String channel = ((com.taldario.utilities.DataMessageStructList) intent.getParcelableArrayListExtra("data_as_list").get(1)).name;
        // The single-channel screen is built from that intent, as the app would open it.
        MainActivity single = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        JSONArray days = new JSONArray(stub("https://cdn.tvguide.example/rivediv2/get-days-for/" + enc(channel)));
        assertShows(single, days.getJSONObject(0).getString("readable"), days.getJSONObject(1).getString("readable"));
        // Several ArrayListFragments can exist; the one whose rif matches the channel is picked.
        Fragment_Rivedi_New_Single.ArrayListFragment page = fragment(single, Fragment_Rivedi_New_Single.ArrayListFragment.class, f -> channel.equals(f.rif));
        RecyclerView daysList = page.view.findViewById(R.id.daysSwitcher);
        // Selecting the second day loads that day's programmes from get-data with the day's rif.
        daysList.getChildAt(1).performClick();
        JSONObject programme = new JSONArray(stub("https://cdn.tvguide.example/rivediv2/get-data/" + enc(channel) + "/"
                + days.getJSONObject(1).getString("rif") + "/days")).getJSONObject(0);
        String name = programme.getString("name");
        // Waits until the list shows the second day's first programme, not leftovers from the
        // first day.
        AppRun.waitUntil(() -> page.list.size() > 0 && page.list.get(0).name.equals(name) && page.recyclerView.getChildCount() > 0, 20_000);
        assertShows(single, name);
        page.recyclerView.getChildAt(0).performClick();
        // Tapping a programme opens its url.
        assertEquals(programme.getString("url"), shadowOf(single).getNextStartedActivity().getDataString());
    }

    @Test
    public void manageChannelsPicksATypeSelectsChannelsAndOtherPagesFollow() throws Exception {
        MainActivity main = AppRun.openPage(data("add_canali"));
        // The type tab reads raw touches, so it gets a real down and up instead of a semantics
        // click.
        touch(main, compose(main, "Digitale terrestre"));
        assertShows(main, "Aggiungi pacchetti", "Aggiungi tutti i canali", "Aurora TV", "Canale Lago");
        assertFalse(texts(main).stream().anyMatch(t -> t.contains("Vento Cinema")));
        // Feeds option 15 straight to the handler, which brings up the SerchBox field.
        main.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(15));
        AppRun.settle(300);
        ((android.widget.TextView) main.findViewById(R.id.SerchBox)).setText("lago");
        // Filtering by "lago" must remove every row starting with "Aurora TV".
        assertTrue(AppRun.waitUntil(() -> !texts(main).stream().anyMatch(t -> t.startsWith("Aurora TV")), 5_000));
        assertShows(main, "Canale Lago");
        ((android.widget.TextView) main.findViewById(R.id.SerchBox)).setText("");
        assertShows(main, "Aurora TV");
        RecyclerView list = main.findViewById(R.id.listview);
        list.getChildAt(0).performClick();
        // Clicking the first row shows a dialog; the test polls until it is showing.
        AppRun.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10_000);
        List<String> dialog = new ArrayList<>();
        AppRun.collectTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), dialog);
        assertTrue(dialog.toString(), dialog.contains("Canali gratuiti") && dialog.contains("Intrattenimento"));
        ShadowDialog.getLatestDialog().dismiss();
        // Rows are found by their first text, so the click doesn't depend on row order.
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> row = new ArrayList<>();
            AppRun.collectTexts(list.getChildAt(i), row);
            if (row.get(0).startsWith("Aurora TV")) list.getChildAt(i).performClick();
        }
        // Selections are stored as a comma-terminated list: one channel gives "Aurora TV,".
        assertEquals("Aurora TV,", PreferenceManager.getDefaultSharedPreferences(main).getString("selected_channels", ""));
        touch(main, compose(main, "I miei canali"));
        assertShows(main, "Rimuovi tutti i canali aggiunti", "Aurora TV");
        // a page of the manager's channel pager lists that type's channels too
        Fragment_ManageCanali manage = (Fragment_ManageCanali) main.getSupportFragmentManager().findFragmentById(R.id.the_content);
        // A pager page for "my" is added headless with commitNow, so it is attached before the
        // wait.
        Fragment_ManageCanali_Fragment pagerPage = Fragment_ManageCanali_Fragment.newInstance("my");
        manage.getChildFragmentManager().beginTransaction().add(pagerPage, "page").commitNow();
        assertTrue(AppRun.waitUntil(() -> pagerPage.adapter.getItemCount() > 0, 10_000));
        MainActivity film = AppRun.openPage(data("film_oggi"));
        // Once a channel is selected, every film row must come from it.
        for (com.taldario.utilities.CanaleListaProgrammi p : filmPage(film, 2).adapter.list) assertEquals("Aurora TV", p.canale);
    }

    @Test
    public void providerChannelsTapOpensThatChannelsGuide() throws Exception {
        // The provider page is opened with a "get" key naming the provider's data file.
        MainActivity main = AppRun.openPage(new JSONObject().put("type", "canali-for-sky").put("get", "sky").toString());
        RecyclerView list = main.findViewById(R.id.listview);
        AppRun.waitUntil(() -> list.getChildCount() > 1, 20_000);
        // The second entry of the provider's data is the row clicked below.
        JSONObject second = new JSONArray(stub("https://api-cdn.tvdata.example/public/oggi-in-tv-data/sky.json")).getJSONObject(1);
        assertShows(main, second.getString("nome"));
        list.getChildAt(1).performClick();
        Intent guide = shadowOf(main).getNextStartedActivity();
        JSONObject data = new JSONObject(guide.getStringExtra("data"));
        assertEquals("programmi_canale", data.getString("type"));
        // open_channel is the clicked position, 1, and data_as_list at that index holds the same
        // channel.
        assertEquals(1, data.getInt("open_channel"));
        assertEquals(second.getString("nome"), ((com.taldario.utilities.Canale) guide.getParcelableArrayListExtra("data_as_list").get(1)).nome);
    }


    @Test
    public void filmRowAddsToCalendarSharesAndOffersTheLongPressMenu() throws Exception {
        MainActivity main = AppRun.openPage(data("film_oggi"));
        Fragment_FilmOggi_SinglePage sera = filmPage(main, 2);
        com.taldario.utilities.CanaleListaProgrammi film = sera.adapter.list.get(0);
        View row = sera.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        // The calendar button asks first; the positive button confirms.
        row.findViewById(R.id.calendar_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle(200);
        Intent calendar = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals(film.canale + " - " + film.Titolo, calendar.getStringExtra(android.provider.CalendarContract.Events.TITLE));
        row.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("\"" + film.Titolo + "\" - #oggiintv https://tvguide.example/t/"));
    }

    @Test
    public void primaSerataSettingSetsTheFilmNowTabFromItsMenuAndTheStepperMovesIt() throws Exception {
        // Option 4 of "Prima serata" is what makes SetPrimaSerataTime return 22:00 below.
        choose(AppRun.openPage(data("impostazioni")), "Prima serata", 4);
        MainActivity main = AppRun.openPage(data("film_oggi"));
        filmPage(main, 2);
        // Option 88 opens a dialog; item 1 in it sets the now tab to the prima serata time.
        main.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(88));
        AppRun.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10_000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        java.util.Date primaSerata = _ApiUtilities.SetPrimaSerataTime((SubApp) main.getApplication());
        assertEquals("22:00", _ApiUtilities.formatTime(primaSerata, "HH:mm"));
        Fragment_FilmOggi_SinglePage now = filmPageAt(main, primaSerata);
        assertShows(main, _ApiUtilities.formatTime(primaSerata, "HH:mm"));
        long t = android.os.SystemClock.uptimeMillis();
        // Only a down event is sent; the next line passes only if this moves the page's range by
        // one hour.
        now.getView().findViewById(R.id.piuButtonDoc).dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        // 3 600 000 ms is one hour, so 22:00 must step to 23:00.
        filmPageAt(main, new java.util.Date(primaSerata.getTime() + 3_600_000));
    }

    @Test
    public void timePageSelectedRowOpensDetailWithItsProgramme() throws Exception {
        MainActivity main = AppRun.openPage(data("time"));
        // Waits for a time page whose list has more than one child, since row 1 is used.
        Fragment_Time time = fragment(main, Fragment_Time.class, f -> f.getRecyclerView() != null && f.getRecyclerView().getChildCount() > 1);
        com.taldario.utilities.CanaleTime channel = time.getList().get(1);
        for (com.taldario.utilities.CanaleListaProgrammi p : channel.list) p.Durata = "";  // as parsed when the server sends no duration
        // The first click selects the row; the second, once its view type is 0, opens the detail.
        time.getRecyclerView().findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(AppRun.waitUntil(() -> time.getRecyclerView().findViewHolderForAdapterPosition(1).getItemViewType() == 0, 5_000));
        time.getRecyclerView().findViewHolderForAdapterPosition(1).itemView.performClick();
        // The detail opens at the channel's current_selected programme.
        assertEquals(channel.list.get(channel.current_selected).id, opened(shadowOf(main).getNextStartedActivity())._id);
    }

    @Test
    public void settingsRowsOpenAddAndHideChannelsAndResetClearsPreferences() throws Exception {
        MainActivity main = AppRun.openPage(data("impostazioni"));
        choose(main, "Numero dei canali", 1);
        settingsRow(main, "Aggiungi canali").performClick();
        assertEquals("add_canali", new JSONObject(shadowOf(main).getNextStartedActivity().getStringExtra("data")).getString("type"));
        settingsRow(main, "Canali visualizzati in Ora in TV").performClick();
        assertEquals("nascondi_canali", new JSONObject(shadowOf(main).getNextStartedActivity().getStringExtra("data")).getString("type"));
        choose(main, "Programmi visualizzati in ora in tv", 1);
        settingsRow(main, "Reimposta preferenze").performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle(200);
        // The reset removes the keys rather than writing defaults, so the configuration falls back
        // to 0.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).contains("numero_canali_v2"));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).contains("ora_in_tv_programmi_visualizzati"));
        assertEquals(0, ((SubApp) main.getApplication()).currentConfiguration.numero_canali_v2);
        // a pick in a dialog closed with back is not saved by the next dialog's OK
        settingsRow(main, "Numero dei canali").performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picking an option and then cancelling must leave nothing for the next dialog's OK to
        // save.
        dialog.getListView().performItemClick(null, 1, 1);
        dialog.cancel();
        settingsRow(main, "Numero dei canali").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).contains("numero_canali_v2"));
        assertEquals("impostazioni", new JSONObject(shadowOf(main).getNextStartedActivity().getStringExtra("data")).getString("type"));
    }

    // ---- helpers

    private static String data(String page) throws Exception {
        // Builds {"type":page}: data("cerca") gives {"type":"cerca"}.
        return new JSONObject().put("type", page).toString();
    }

    private static String enc(String s) throws Exception {
        // URLEncoder encodes a space as "+", which isn't a space in a path, so it becomes %20:
        // "Canale Lago" gives "Canale%20Lago".
        return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
    }

    /** The stub server's answer, fetched as the app does (through the test's proxy). */
    private static String stub(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // Reads the whole body as UTF-8; the stream is closed by the try.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Every text under the window's decor view, gathered by AppRun.collectTexts.
     */
    private static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        AppRun.collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * Polls until each expected string is a substring of some shown text. The list is refilled
     * each round, so on failure the message holds the last screen seen, and the caller gets the
     * texts back.
     */
    private static List<String> assertShows(Activity activity, String... expected) {
        List<String> texts = new ArrayList<>();
        boolean shown = AppRun.waitUntil(() -> {
            texts.clear();
            texts.addAll(texts(activity));
            return Arrays.stream(expected).allMatch(e -> texts.stream().anyMatch(t -> t.contains(e)));
        }, 20_000);
        assertTrue(Arrays.toString(expected) + " not all in " + texts, shown);
        return texts;
    }

    private static Fragment_FilmOggi_SinglePage filmPage(MainActivity main, int num) {
        // A one-slot array, so the lambda can store the match.
        Fragment_FilmOggi_SinglePage[] page = new Fragment_FilmOggi_SinglePage[1];
        AppRun.waitUntil(() -> {
            Fragment film = main.getSupportFragmentManager().findFragmentById(R.id.the_content);
            if (film == null) return false;
            for (Fragment f : film.getChildFragmentManager().getFragments())
                if (f instanceof Fragment_FilmOggi_SinglePage && ((Fragment_FilmOggi_SinglePage) f).mNum == num)
                    page[0] = (Fragment_FilmOggi_SinglePage) f;
            // The page must have more than one item; if none appears in 20 seconds, null is
            // returned.
            return page[0] != null && page[0].adapter != null && page[0].adapter.getItemCount() > 1;
        }, 20_000);
        return page[0];
    }

    private static Intent detailFromFilmRow() throws Exception {
        // Clicks the first row of the page with mNum 2 and checks that it opens View_Detail at the
        // same id; the intent is reused to build the detail screen directly.
        MainActivity main = AppRun.openPage(data("film_oggi"));
        Fragment_FilmOggi_SinglePage sera = filmPage(main, 2);
        sera.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(View_Detail.class.getName(), intent.getComponent().getClassName());
        assertEquals(sera.adapter.list.get(0).id, opened(intent)._id);
        return intent;
    }

    private static DetailData opened(Intent intent) throws Exception {
        assertEquals(View_Detail.class.getName(), intent.getComponent().getClassName());
        // open is the index within data of the entry the screen starts on.
        DetailDataList list = DetailDataList.ADAPTER.decode(intent.getByteArrayExtra("dataObj"));
        return list.data.get(list.open);
    }

    /** Taps a settings row, picks an option in its dialog and confirms. */
    private static void choose(MainActivity main, String row, int option) {
        // The option index serves as both list position and id; the 200 ms settle lets the save
        // run.
        settingsRow(main, row).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, option, option);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle(200);
    }

    /** The settings row with that title, scrolled into view. */
    private static View settingsRow(MainActivity main, String title) {
        // RecyclerView only binds visible rows, so each position is scrolled into view and its
        // children are checked. Titles must match a text exactly; if none does, an AssertionError
        // is thrown.
        RecyclerView list = main.findViewById(R.id.listview);
        for (int at = 0; at < list.getAdapter().getItemCount(); at++) {
            list.scrollToPosition(at);
            AppRun.settle(50);
            for (int i = 0; i < list.getChildCount(); i++) {
                List<String> texts = new ArrayList<>();
                AppRun.collectTexts(list.getChildAt(i), texts);
                if (texts.contains(title)) return list.getChildAt(i);
            }
        }
        throw new AssertionError("no settings row " + title);
    }

    private static Fragment_FilmOggi_SinglePage filmPageAt(MainActivity main, java.util.Date time) {
        // The page with mNum 4 whose currentRangeTime equals the given time.
        return fragment(main, Fragment_FilmOggi_SinglePage.class, f -> f.mNum == 4 && f.adapter != null && f.adapter.getItemCount() > 1
                && time.equals(f.currentRangeTime));
    }

    /** The first Compose node on screen whose text contains the given one. */
    private static SemanticsNode compose(Activity activity, String text) {
        // The first matching node, in depth-first order, after polling up to 20 seconds; fails if
        // none appears.
        List<SemanticsNode> found = new ArrayList<>();
        AppRun.waitUntil(() -> {
            found.clear();
            findCompose(activity.getWindow().getDecorView(), text, found);
            return !found.isEmpty();
        }, 20_000);
        assertFalse("no Compose text " + text, found.isEmpty());
        return found.get(0);
    }

    /**
     * Lays out each Compose root first, so its semantics tree is current. The unmerged tree is
     * used, so inner text nodes are searched on their own.
     */
    private static void findCompose(View view, String text, List<SemanticsNode> out) {
        if (view instanceof ViewRootForTest) {
            ((ViewRootForTest) view).measureAndLayoutForTest();
            findCompose(((ViewRootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode(), text, out);
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) findCompose(((ViewGroup) view).getChildAt(i), text, out);
    }

    /**
     * The Text property is a list of AnnotatedStrings, and any one containing the text counts.
     */
    private static void findCompose(SemanticsNode node, String text, List<SemanticsNode> out) {
        List<AnnotatedString> texts = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
        if (texts != null && texts.stream().anyMatch(t -> t.getText().contains(text))) out.add(node);
        for (SemanticsNode child : node.getChildren()) findCompose(child, text, out);
    }

    /**
     * Climbs from the node through its parents until one has the key; fails if the root is passed.
     */
    private static SemanticsNode withAction(SemanticsNode node, Object key) {
        while (node != null && !node.getConfig().contains((androidx.compose.ui.semantics.SemanticsPropertyKey<?>) key))
            node = node.getParent();
        assertTrue("no action " + key, node != null);
        return node;
    }

    /**
     * The node holding the text may not be clickable itself, so the nearest ancestor with OnClick
     * is used; its action is invoked directly, then the screen is given 300 ms.
     */
    @SuppressWarnings("unchecked")
    private static void tap(SemanticsNode node) {
        SemanticsNode clickable = withAction(node, SemanticsActions.INSTANCE.getOnClick());
        ((Function0<Boolean>) clickable.getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction()).invoke();
        AppRun.settle(300);
    }

    /**
     * Runs the field's IME action, as the keyboard's search key would; nothing is settled
     * afterwards.
     */
    @SuppressWarnings("unchecked")
    private static void imeSearch(SemanticsNode field) {
        ((Function0<Boolean>) field.getConfig().get(SemanticsActions.INSTANCE.getOnImeAction()).getAction()).invoke();
    }

    /**
     * Replaces the field's text with a span-free AnnotatedString, then settles 200 ms.
     */
    @SuppressWarnings("unchecked")
    private static void setText(SemanticsNode field, String text) {
        ((Function1<AnnotatedString, Boolean>) field.getConfig().get(SemanticsActions.INSTANCE.getSetText()).getAction())
                .invoke(new AnnotatedString(text, Collections.emptyList(), Collections.emptyList()));
        AppRun.settle(200);
    }

    /** A finger down and up on a Compose node that reads raw touches (no click semantics). */
    private static void touch(Activity activity, SemanticsNode node) {
        // Touches go to the Compose view that hosts this node's tree.
        View owner = ownerOf(activity.getWindow().getDecorView(), node);
        androidx.compose.ui.geometry.Rect r = node.getBoundsInRoot();
        // The centre of the node's bounds, in root coordinates, which are the host view's: bounds
        // 0–200 by 100–140 give (100, 120).
        float x = (r.getLeft() + r.getRight()) / 2, y = (r.getTop() + r.getBottom()) / 2;
        long t = android.os.SystemClock.uptimeMillis();
        owner.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Up comes 50 ms after down at the same point, so it reads as a tap.
        owner.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        AppRun.settle(300);
    }

    private static View ownerOf(View view, SemanticsNode node) {
        // A Compose host matches when its root node id is the same as the root id of the node's
        // tree; null if no view under this one matches.
        if (view instanceof ViewRootForTest && ((ViewRootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode().getId() == rootOf(node).getId())
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = ownerOf(((ViewGroup) view).getChildAt(i), node);
                if (found != null) return found;
            }
        return null;
    }

    private static SemanticsNode rootOf(SemanticsNode node) {
        while (node.getParent() != null) node = node.getParent();
        return node;
    }

    /** A fragment of the class anywhere under the activity that matches, once there. */
    private static <T extends Fragment> T fragment(androidx.fragment.app.FragmentActivity activity, Class<T> type, java.util.function.Predicate<T> match) {
        // Polls up to 20 seconds for a matching fragment anywhere in the tree and returns the
        // first one found.
        List<T> found = new ArrayList<>();
        AppRun.waitUntil(() -> {
            found.clear();
            collect(activity.getSupportFragmentManager(), type, match, found);
            return !found.isEmpty();
        }, 20_000);
        assertFalse("no " + type.getSimpleName(), found.isEmpty());
        return found.get(0);
    }

    private static <T extends Fragment> void collect(androidx.fragment.app.FragmentManager fm, Class<T> type, java.util.function.Predicate<T> match, List<T> out) {
        for (Fragment f : fm.getFragments()) {
            // A fragment must have a view before it counts; only added fragments are searched for
            // children.
            if (type.isInstance(f) && f.getView() != null && match.test(type.cast(f))) out.add(type.cast(f));
            if (f.isAdded()) collect(f.getChildFragmentManager(), type, match, out);
        }
    }
}
