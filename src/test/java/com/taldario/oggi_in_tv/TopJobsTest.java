/*
 * Tests the app's pages end to end against the stub server's data: a test opens MainActivity
 * through the "data" extra or AppRun.openPage, or builds a detail activity, waits for texts, taps
 * Compose nodes or views, and checks both the screen and the intents the app starts, decoding
 * their byte-array extras. waitFor is the shared clock: each round it idles the main looper and
 * lays out the activity last passed to screen(), so helpers get their root through
 * screen(activity) to keep that activity laid out. lastActivity is static and stays set until the
 * next screen() call.
 */
package com.taldario.oggi_in_tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import android.view.View;

import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.taldario.oggi_in_tv.structs.DetailDataList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlinx.serialization.protobuf.ProtoBuf;

/** Top movies/series, their detail, TV shows and Dazn, from the app's pages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TopJobsTest {

    /** The Compose node showing the text, in any Compose view under root (null if none). */
    private static SemanticsNode node(View root, String text) {
        // The first node, in AppRun.composeNodes order, with a text entry exactly equal to the
        // given text.
        return AppRun.composeNodes(root).stream().filter(n -> {
            List<AnnotatedString> texts = SemanticsConfigurationKt.getOrNull(n.getConfig(), SemanticsProperties.INSTANCE.getText());
            return texts != null && texts.stream().anyMatch(t -> t.getText().equals(text));
        }).findFirst().orElse(null);
    }

    /** Taps the Compose text: the nearest clickable node holding it. */
    private static void tap(View root, String text) {
        // Waits up to 20 s for the text to appear, then climbs to the nearest ancestor with a
        // click action and invokes it, with no touch.
        assertTrue("shown: " + text, waitFor(() -> node(root, text) != null, 20_000));
        for (SemanticsNode n = node(root, text); n != null; n = n.getParent()) {
            AccessibilityAction<?> click = SemanticsConfigurationKt.getOrNull(n.getConfig(), SemanticsActions.INSTANCE.getOnClick());
            if (click != null) {
                ((kotlin.jvm.functions.Function0<?>) click.getAction()).invoke();
                // 300 ms of idling and layout lets the click's effects recompose before the caller
                // looks.
                settle(300);
                return;
            }
        }
        throw new AssertionError("not clickable: " + text);
    }

    private static List<String> texts(View root) {
        // Texts come in the order AppRun.collectTexts gives; tests that index into this list
        // depend on it.
        List<String> out = new ArrayList<>();
        AppRun.collectTexts(root, out);
        return out;
    }

    /** Like AppRun.waitUntil, but lets the looper clock run too, so Compose gets its frames. */
    private static boolean waitFor(java.util.function.BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Each round idles the looper, lays out the last screen, checks, then sleeps 20 ms of
            // real time.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            if (lastActivity != null) layout(lastActivity.getWindow().getDecorView());
            if (condition.getAsBoolean()) return true;
            try { Thread.sleep(20); } catch (InterruptedException e) { return false; }
        }
        // One last check after the deadline, so a condition met during the final sleep still
        // counts.
        return condition.getAsBoolean();
    }

    private static void settle(long millis) {
        // The condition is never true, so this idles and lays out for the whole time given.
        waitFor(() -> false, millis);
    }

    /** A layout pass, as the device's next frame would give (the host schedules none by itself). */
    private static void layout(View root) {
        // A fixed 1080x3000 layout, large enough to show the list rows the tests read.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 3000);
    }

    private static Activity lastActivity;

    private static View screen(Activity activity) {
        lastActivity = activity;
        return activity.getWindow().getDecorView();
    }

    private static boolean shows(View root, String text) {
        // On failure, prints the texts that were shown, for diagnosis.
        boolean ok = waitFor(() -> texts(root).contains(text), 20_000);
        if (!ok) System.out.println("MISSING " + text + " in " + texts(root));
        return ok;
    }

    @Test
    public void topFilmsChooseViewFilterAndOpenDetailThenSeries() {
        // The JSON in the "data" extra selects the page that MainActivity opens.
        ActivityController<MainActivity> run = Robolectric.buildActivity(MainActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("data", "{\"type\":\"Fragment_TopFilm\"}")).setup();
        MainActivity main = run.get();
        assertTrue(shows(screen(main), "Marea Gentile"));
        // Index 6 is where the first title appears in the text order; switching the ranking must
        // change it.
        assertEquals("La Valle dei Lampioni", texts(screen(main)).get(6));
        tap(screen(main), "Film più votati");
        assertTrue(waitFor(() -> texts(screen(main)).get(6).equals("L'Ultimo Faro"), 20_000));
        main.findViewById(R.id.filter).performClick();
        settle(500);
        TopMoviesTv page = (TopMoviesTv) main.getSupportFragmentManager().findFragmentById(R.id.the_content);
        // The filter dialog lives in the page fragment's child fragment manager under its TAG.
        DialogFragment dialog = (DialogFragment) page.getChildFragmentManager().findFragmentByTag(TopMoviesTvFilterDialog.TAG);
        // Picks a genre and a provider; once the dialog is dismissed, the list shows only matching
        // titles.
        tap(dialog.getView(), "Giallo");
        tap(dialog.getView(), "Disponibile su");
        tap(dialog.getView(), "Cineteca Online");
        dialog.dismiss();
        settle(300);
        List<String> filtered = texts(screen(main));
        assertTrue(filtered.contains("L'Ultimo Faro"));
        assertFalse(filtered.contains("La Valle dei Lampioni"));
        main.findViewById(R.id.clear_filters).performClick();
        assertTrue(shows(screen(main), "La Valle dei Lampioni"));
        RecyclerView list = main.findViewById(R.id.listview);
        // Opens the second card; the started intent must carry all three rows with selected set to
        // that position.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.card).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailCompose.class.getName(), next.getComponent().getClassName());
        // The "data" extra holds a ProtoBuf-encoded TopMoviesTvDataContainer.
        TopMoviesTvDataContainer ids = ProtoBuf.Default.decodeFromByteArray(
                TopMoviesTvDataContainer.Companion.serializer(), next.getByteArrayExtra("data"));
        assertEquals(1, ids.getSelected());
        assertEquals("movie/101", ids.getData().get(1).getId());
        assertEquals(3, ids.getData().size());
        // a rotation while the filter dialog shows brings the list back
        main.findViewById(R.id.filter).performClick();
        settle(500);
        // recreate() makes a new activity on the same controller; get() returns that new one.
        assertTrue(shows(screen(run.recreate().get()), "La Valle dei Lampioni"));

        MainActivity series = AppRun.openPage("{\"type\":\"Fragment_TopTvSeries\"}");
        assertTrue(shows(screen(series), "Corsia Sette"));
        assertTrue(texts(screen(series)).contains("Prossimo episodio"));
        assertFalse(texts(screen(series)).contains("Marea Gentile"));
    }

    private static Intent detailIntent(TopMoviesTvDataRow... rows) {
        // Encodes the rows with selection 0, in the same ProtoBuf format DetailCompose receives
        // from the list.
        byte[] data = ProtoBuf.Default.encodeToByteArray(TopMoviesTvDataContainer.Companion.serializer(),
                new TopMoviesTvDataContainer(Arrays.asList(rows), 0));
        return new Intent(RuntimeEnvironment.getApplication(), DetailCompose.class).putExtra("data", data);
    }

    @Test
    public void detailShowsTheFeedMovesToTheNextAndOffersRetry() {
        // Three rows: a movie, a series, and a third id expected to have no detail, which shows
        // the error and Riprova.
        DetailCompose detail = Robolectric.buildActivity(DetailCompose.class, detailIntent(
                new TopMoviesTvDataRow("movie/101", "La Valle dei Lampioni"), new TopMoviesTvDataRow("tv/201", "Corsia Sette"),
                new TopMoviesTvDataRow("movie/999", "Senza scheda"))).setup().get();
        assertTrue(shows(screen(detail), "Ada Ferri"));
        assertTrue(texts(screen(detail)).containsAll(Arrays.asList("Drammatico", "7.4", "1h 52m", "14 marzo 2024",
                "Studio Lanterna", "Dove puoi vedere in streaming", "Dove puoi noleggiare")));
        // Tapping another row's title moves the detail to that entry.
        tap(screen(detail), "Corsia Sette");
        assertTrue(shows(screen(detail), "Numero di stagioni"));
        assertTrue(texts(screen(detail)).containsAll(Arrays.asList("Medical", "2022", "3", "24", "Prossimo episodio", "10 gen 2027, S2E3")));
        tap(screen(detail), "Senza scheda");
        assertTrue(shows(screen(detail), "Non disponibile in questo momento"));
        tap(screen(detail), "Riprova");
        // Retrying the entry without a detail shows Riprova again.
        assertTrue(shows(screen(detail), "Riprova"));
    }

    @Test
    public void tvShowsListStepsTheHourAndOpensTheDetail() throws Exception {
        MainActivity main = AppRun.openPage("{\"type\":\"tv_show\"}");
        // Sets lastActivity so that waitFor lays out this page.
        screen(main);
        assertTrue(waitFor(() -> texts(screen(main)).stream().anyMatch(t -> t.startsWith("Canale: ")), 20_000));
        TextView hour = main.findViewById(R.id.currentHourDoc);
        String before = hour.getText().toString();
        View piu = main.findViewById(R.id.piuButtonDoc);
        // A single ACTION_DOWN is enough: the hour is checked at once, with no waiting.
        piu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertFalse(before.equals(hour.getText().toString()));
        RecyclerView list = main.findViewById(R.id.listview);
        // The list's first row must be bound before its card can be clicked.
        assertTrue(waitFor(() -> list.findViewHolderForAdapterPosition(0) != null, 20_000));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(View_Detail.class.getName(), next.getComponent().getClassName());
        // The detail gets every row of the list in "dataObj", with open at the tapped position 0.
        DetailDataList shown = DetailDataList.ADAPTER.decode(next.getByteArrayExtra("dataObj"));
        assertEquals(0, (int) shown.open);
        assertEquals(list.getAdapter().getItemCount(), shown.data.size());
    }

    @Test
    public void daznGroupsEventsByDayFiltersCategoriesAndOffersCalendar() {
        MainActivity main = AppRun.openPage("{\"type\":\"DaznHome\"}");
        assertTrue(shows(screen(main), "Lega Stellare: Aurora FC - Delta United"));
        List<String> today = texts(screen(main));
        assertFalse(today.contains("Pallacanestro: Orbita Basket - Prisma Team"));
        // Taps the label that follows "Oggi" in the text order, which must show another day's
        // events.
        tap(screen(main), today.get(today.indexOf("Oggi") + 1));
        assertTrue(shows(screen(main), "Pallacanestro: Orbita Basket - Prisma Team"));
        assertFalse(texts(screen(main)).contains("Lega Stellare: Aurora FC - Delta United"));
        tap(screen(main), "Pallacanestro: Orbita Basket - Prisma Team");
        // Tapping an event opens an AlertDialog with two choices, the first saving to the
        // calendar.
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, offer.getListView().getAdapter().getCount());
        assertEquals("Salva nel calendario", offer.getListView().getAdapter().getItem(0).toString());
        offer.dismiss();
        // The settings menu opens a category popup; tapping Basket must hide the basketball
        // events.
        shadowOf(main).clickMenuItem(R.id.settings);
        settle(500);
        Dialog popup = ShadowDialog.getLatestDialog();
        tap(popup.getWindow().getDecorView(), "Basket");
        assertTrue(waitFor(() -> !texts(screen(main)).contains("Pallacanestro: Orbita Basket - Prisma Team"), 10_000));
    }

    @Test
    public void followedProgrammesShowTheInfoPanelThenPastNextSimilarAndOpenTheDetail() throws Exception {
        MainActivity empty = AppRun.openPage("{\"type\":\"custom_page\"}");
        // With nothing followed, the page shows its info text.
        assertTrue(waitFor(() -> texts(screen(empty)).stream().anyMatch(t -> t.startsWith("Nessun programma seguito.")), 20_000));
        // follow a show from its detail, opened from the TV shows page
        MainActivity tvShows = AppRun.openPage("{\"type\":\"tv_show\"}");
        RecyclerView list = tvShows.findViewById(R.id.listview);
        // screen(tvShows) is never null; it is called to make waitFor lay out this activity.
        assertTrue(waitFor(() -> screen(tvShows) != null && list.findViewHolderForAdapterPosition(0) != null, 20_000));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card).performClick();
        Intent detailIntent = shadowOf(tvShows).getNextStartedActivity();
        // The title of the first row, which is followed and later looked for on the followed page.
        String title = DetailDataList.ADAPTER.decode(detailIntent.getByteArrayExtra("dataObj")).data.get(0).title;
        // The detail is built from the very intent the list started.
        View_Detail detail = Robolectric.buildActivity(View_Detail.class, detailIntent).setup().get();
        tap(screen(detail), "Segui");
        assertTrue(shows(screen(detail), "Non seguire"));

        MainActivity followed = AppRun.openPage("{\"type\":\"custom_page\"}");
        assertTrue(shows(screen(followed), "Programmi simili"));
        // Once a show is followed, the page shows its tabs and similar programmes.
        assertTrue(texts(screen(followed)).containsAll(Arrays.asList("Trasmessi", "Da vedere", "Nei prossimi giorni")));
        tap(screen(followed), "Nei prossimi giorni");
        assertTrue(shows(screen(followed), title));
        tap(screen(followed), "Trasmessi");
        assertTrue(shows(screen(followed), title));
        // The Trasmessi tab shows the show but not the similar-programmes section.
        assertFalse(texts(screen(followed)).contains("Programmi simili"));
        // Tapping the title must open View_Detail with open pointing at that show.
        tap(screen(followed), title);
        Intent next = shadowOf(followed).getNextStartedActivity();
        assertEquals(View_Detail.class.getName(), next.getComponent().getClassName());
        DetailDataList opened = DetailDataList.ADAPTER.decode(next.getByteArrayExtra("dataObj"));
        assertEquals(title, opened.data.get(opened.open).title);
    }
}
