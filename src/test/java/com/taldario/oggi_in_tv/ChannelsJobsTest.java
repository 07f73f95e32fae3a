/*
 * Robolectric tests of the channel pages, driven as a user would. Each opens MainActivity with a
 * "data" JSON naming a page type, waits through AppRun for the stub server's channels and
 * programmes to show, then clicks rows, menus or Compose texts. It checks the started intent, the
 * stored favourites or the texts on screen. Favourites are a comma-separated list under
 * preferiti_channels in the default SharedPreferences, read back through stored(). Native graphics
 * mode lets views and Compose draw into real bitmaps.
 */
package com.taldario.oggi_in_tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Channels: the home grid, a channel's guide, favourites, star popup, news, time pages, channel selection. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChannelsJobsTest {

    /**
     * Flattens every visible text under the root in layout order, so tests can compare positions
     * with indexOf.
     */
    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        AppRun.collectTexts(root, out);
        return out;
    }

    /**
     * The decor view holds the activity's views and any Compose root in its window.
     */
    private static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static Fragment page(MainActivity main) {
        // Polls up to 20 s; if the fragment never appears the result is null and the caller fails
        // on it.
        AppRun.waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.the_content) != null, 20_000);
        return main.getSupportFragmentManager().findFragmentById(R.id.the_content);
    }

    /** The home grid once its channels from the stub are listed. */
    private static FragmentCanaliV2 grid(MainActivity main) {
        FragmentCanaliV2 grid = (FragmentCanaliV2) page(main);
        // Ready means more than one channel is loaded and the news card sits at position 0, so
        // later position lookups refer to the finished list; otherwise the assert fails after 20
        // s.
        assertTrue(AppRun.waitUntil(() -> grid.getAdapter().getData().getChannelsData().getData().size() > 1
                && positionOf(grid, "", "news") == 0, 20_000));
        return grid;
    }

    /** The laid-out row of the recycler at the position. */
    private static View row(RecyclerView list, int position) {
        // Scrolling first makes the recycler lay out a holder for an off-screen position;
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        list.scrollToPosition(position);
        assertTrue(AppRun.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 10_000));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Matches title and section together, because a favourite appears twice, once under starred
     * and once under normal. Headers and the news card have an empty title with parent header or
     * news. The result is -1 when nothing matches, which the long-press test checks for.
     */
    private static int positionOf(FragmentCanaliV2 grid, String title, String parent) {
        List<FragmentCanaliV2Item> list = grid.getAdapter().getData().getList();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getTitle().equals(title) && list.get(i).getParent().equals(parent)) return i;
        }
        return -1;
    }

    /** The row of the dialog's recycler (id list) showing the text. */
    private static View dialogRow(Dialog dialog, String text) {
        RecyclerView list = dialog.findViewById(R.id.list);
        // Waits for the first child, then walks every adapter position through row, so rows below
        // the fold are scrolled in and checked too.
        AppRun.waitUntil(() -> list.getChildCount() > 0, 5_000);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (texts(row).contains(text)) return row;
        }
        // The message lists every text in the dialog, to show what was offered instead.
        throw new AssertionError("no row " + text + " in " + texts(dialog.getWindow().getDecorView()));
    }

    /** Touches (down, up) the Compose node showing the text, as a finger would. */
    private static void touch(View root, String text) {
        // Polls up to 20 s, running the looper and forcing a draw on each pass, until a node
        // showing exactly this text exists.
        AppRun.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            root.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))); // Compose lays lazy rows out while drawing
            return composeNode(root, text) != null;
        }, 20_000);
        Object[] found = composeNode(root, text);
        assertNotNull("shown: " + text, found);
        // The bounds are in the Compose root's coordinates, which is why the events go to the view
        // owning that root rather than to the decor view.
        Rect bounds = ((SemanticsNode) found[1]).getBoundsInRoot();
        View view = (View) found[0];
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down and an up at the node's centre, both stamped with the same time, make a tap;
            // for bounds left 0, right 200, top 40, bottom 120 the tap lands at (100, 80).
            MotionEvent event = MotionEvent.obtain(t, t, action, (bounds.getLeft() + bounds.getRight()) / 2, (bounds.getTop() + bounds.getBottom()) / 2, 0);
            view.dispatchTouchEvent(event);
            // Idling after each event lets Compose handle it before the next one arrives.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Returns the owning view together with the node, since the touch must be sent to that view;
     * the first match in depth-first order wins.
     */
    private static Object[] composeNode(View view, String text) {
        if (view instanceof ViewRootForTest) {
            SemanticsNode node = composeNode(((ViewRootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode(), text);
            if (node != null) return new Object[] {view, node};
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Object[] found = composeNode(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static SemanticsNode composeNode(SemanticsNode node, String text) {
        List<AnnotatedString> own = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
        // Compares the whole text with equals, unlike textsOnceShown's contains, so a short label
        // is not matched inside a longer one.
        if (own != null && own.stream().anyMatch(t -> t.getText().equals(text))) return node;
        for (SemanticsNode child : node.getChildren()) {
            SemanticsNode found = composeNode(child, text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Called before clicks that start an activity, whose intent the tests then read with
     * getNextStartedActivity.
     */
    private static void pastClickGuard() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the interstitial's click guard
    }

    private static String data(Intent intent, String key) throws Exception {
        // optString gives an empty string for a missing key, so a failed assertEquals shows what
        // was there; a missing "data" extra makes the JSONObject constructor throw instead.
        return new JSONObject(intent.getStringExtra("data")).optString(key);
    }

    /** Stores the favourites as the app does and drops the copy a previous test left in memory. */
    private static void favourites(String titles) {
        // commit writes synchronously, so the page opened next already reads the new list.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("preferiti_channels", titles).commit();
        FragmentCanaliV2Api.Shared.setStored_Starred(new ArrayList<>());
    }

    @Test
    public void homeGridShowsNewsHeadersFavouritesAndChannels() {
        // Two favourites in this order set the order the Preferiti section must show.
        favourites("Stella 3,Aurora TV");
        MainActivity main = AppRun.openPage("{\"type\":\"canali\"}");
        FragmentCanaliV2 grid = grid(main);
        AppRun.waitUntil(() -> positionOf(grid, "Aurora TV", "starred") > 0, 10_000);
        List<String> shown = AppRun.textsOnceShown(main, "Delta Uno", 10_000);
        // lastIndexOf picks the full-list Canali header and, later, Aurora TV's second copy, which
        // must follow that header.
        int starred = shown.indexOf("Preferiti"), all = shown.lastIndexOf("Canali");
        assertTrue(shown.toString(), starred >= 0 && starred < shown.indexOf("Stella 3") && shown.indexOf("Stella 3") < shown.indexOf("Aurora TV")
                && shown.indexOf("Aurora TV") < all && all < shown.lastIndexOf("Aurora TV") && all < shown.indexOf("Delta Uno"));
        // View types are compared as HomeChannelsCellType ordinals: the news card first, then the
        // starred header.
        assertEquals(HomeChannelsCellType.NEWS.ordinal(), grid.listview.getAdapter().getItemViewType(0));
        assertEquals(HomeChannelsCellType.HEADER_STARRED.ordinal(), grid.listview.getAdapter().getItemViewType(1));
    }

    @Test
    public void channelTapOpensItsGuideForTheChosenDay() throws Exception {
        // With no favourites, Delta Uno is found under the normal section.
        favourites("");
        FragmentCanaliV2 grid = grid(AppRun.openPage("{\"type\":\"canali\"}"));
        pastClickGuard();
        // The click goes to the card view inside the row, which starts the guide as a new
        // MainActivity.
        row(grid.listview, positionOf(grid, "Delta Uno", "normal")).findViewById(R.id.card_view).performClick();
        Intent next = shadowOf(grid.requireActivity()).getNextStartedActivity();
        assertEquals("programmi_canale", data(next, "type"));
        // The started intent is built into a second activity by hand, as Robolectric does not
        // launch it.
        MainActivity guide = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Fragment_Programmi_Canale pager = (Fragment_Programmi_Canale) page(guide);
        // Day 0 is the guide's first page; day 1 is reached by tapping the Compose tab showing
        // domani.
        for (int day = 0; day < 2; day++) {
            if (day == 1) touch(screen(guide), "domani");
            // The day string with its dashes removed and one dash on each side is what every
            // programme id of that day must contain.
            String date = "-" + new com.taldario.common.GetAvailableDaysStruct(day).day.replace("-", "") + "-";
            assertTrue(AppRun.waitUntil(() -> {
                // Any step can still be null while the page attaches, so each is checked and the
                // poll simply retries.
                Fragment shownPage = pager.getChildFragmentManager().findFragmentByTag("f" + pager.getMPager().getCurrentItem());
                RecyclerView list = shownPage == null || shownPage.getView() == null ? null : shownPage.getView().findViewById(R.id.list);
                Fragment_Programmi_Canale_SingleView_Adapter shown = list == null ? null : (Fragment_Programmi_Canale_SingleView_Adapter) list.getAdapter();
                // Passes only when more than one programme is listed, all are Delta Uno's on that
                // day, and at least one title is on screen.
                return shown != null && shown.getList() != null && shown.getList().size() > 1
                        && shown.getList().stream().allMatch(p -> p.canale.equals("Delta Uno") && p.id.contains(date))
                        && shown.getList().stream().anyMatch(p -> texts(list).contains(p.Titolo));
            }, 20_000));
        }
    }

    private static String stored() {
        // The "?" default tells a missing key apart from an empty favourites list in failure
        // messages.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("preferiti_channels", "?");
    }

    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        // row scrolls to the position and waits for its holder, so the lookup below finds it.
        row(list, position);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void sortModeReordersFavouritesAndTheOrderIsKeptAfterRestart() {
        favourites("Stella 3,Aurora TV");
        FragmentCanaliV2 grid = grid(AppRun.openPage("{\"type\":\"canali\"}"));
        AppRun.waitUntil(() -> positionOf(grid, "Aurora TV", "starred") > 0, 10_000);
        // The sort icon sits in the starred header row.
        row(grid.listview, positionOf(grid, "", "header")).findViewById(R.id.ic_sort_starred).performClick();
        assertTrue(AppRun.waitUntil(() -> grid.listview.getAdapter().getItemCount() == 3, 5_000)); // the tip and the two favourites
        // the drag: ItemTouchHelper reports Aurora TV dropped over Stella 3
        assertTrue(grid.getTouchHandler().onMove(grid.listview, holder(grid.listview, 2), holder(grid.listview, 1)));
        // The ok icon in the tip row at position 0 stores the new order.
        row(grid.listview, 0).findViewById(R.id.ic_icon_ok).performClick();
        // Aurora TV first shows that dropping position 2 over position 1 swapped the two
        // favourites.
        assertTrue(stored(), AppRun.waitUntil(() -> stored().equals("Aurora TV,Stella 3"), 5_000));
        FragmentCanaliV2Api.Shared.setStored_Starred(new ArrayList<>()); // a restart keeps only what was stored
        // A fresh grid must list Aurora TV before Stella 3 under starred, read back from
        // preferences alone.
        FragmentCanaliV2 again = grid(AppRun.openPage("{\"type\":\"canali\"}"));
        assertTrue(AppRun.waitUntil(() -> positionOf(again, "Aurora TV", "starred") > 0
                && positionOf(again, "Aurora TV", "starred") < positionOf(again, "Stella 3", "starred"), 10_000));
    }

    @Test
    public void starredChannelsManagerTogglesAFavourite() {
        favourites("");
        MainActivity settings = AppRun.openPage("{\"type\":\"impostazioni\"}");
        AppRun.textsOnceShown(settings, "Canali preferiti", 20_000);
        RecyclerView rows = settings.findViewById(R.id.listview);
        // Clicks every row whose texts include the favourites entry, which must start the manager.
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            if (texts(row(rows, i)).contains("Canali preferiti")) row(rows, i).performClick();
        }
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(StarredChannelsManager.class.getName(), next.getComponent().getClassName());
        StarredChannelsManager manager = Robolectric.buildActivity(StarredChannelsManager.class, next).setup().get();
        // Two taps on the same Compose text: the first stores Delta Uno as the only favourite, the
        // second removes it, leaving an empty string.
        for (String expected : new String[] {"Delta Uno", ""}) {
            touch(screen(manager), "Delta Uno");
            assertTrue(stored(), AppRun.waitUntil(() -> stored().equals(expected), 5_000));
        }
    }

    @Test
    public void headerClocksOpenTheTimePages() throws Exception {
        // With Delta Uno as the only favourite, the starred time page must differ from the full
        // one.
        favourites("Delta Uno");
        FragmentCanaliV2 grid = grid(AppRun.openPage("{\"type\":\"canali\"}"));
        AppRun.waitUntil(() -> positionOf(grid, "Delta Uno", "starred") > 0, 10_000);
        Intent starred = null;
        for (String type : new String[] {"time_starred", "time"}) {
            // The starred clock sits in the starred header; the full list's clock sits in the row
            // just above Aurora TV's normal entry.
            int header = type.equals("time") ? positionOf(grid, "Aurora TV", "normal") - 1 : positionOf(grid, "", "header");
            // Each round starts an activity, so the guard is passed again every time.
            pastClickGuard();
            row(grid.listview, header).findViewById(R.id.ic_time).performClick();
            Intent next = shadowOf(grid.requireActivity()).getNextStartedActivity();
            assertEquals(type, data(next, "type"));
            // Keeps the first intent, the time_starred one, to open below.
            if (starred == null) starred = next;
        }
        MainActivity time = Robolectric.buildActivity(MainActivity.class, starred).setup().get();
        List<String> shown = AppRun.textsOnceShown(time, "(2) Delta Uno", 20_000);
        // The starred time page shows the favourite and not Aurora TV.
        assertTrue(shown.toString(), shown.contains("(2) Delta Uno") && !shown.contains("(1) Aurora TV"));
    }

    /** Each channel of the time page shows first what is on air at the time. */
    private static boolean onAirAt(Fragment_Time time, java.util.Date at) {
        // The times are parsed as seconds, so the date is turned from milliseconds to seconds
        // before comparing.
        long t = at.getTime() / 1000;
        // An empty list gives false, so a page not yet loaded never passes; otherwise each
        // channel's first programme must start at or before t and end after it.
        return !time.getList().isEmpty() && time.getList().stream().allMatch(c -> Long.parseLong(c.list.get(0).Ora_inizio) <= t && Long.parseLong(c.list.get(0).endTime) > t);
    }

    @Test
    public void timeRowExpandsStepsAndOpensDetailCalendarAndShare() {
        MainActivity main = AppRun.openPage("{\"type\":\"time\"}");
        AppRun.textsOnceShown(main, "(1) Aurora TV", 20_000);
        Fragment_Time time = (Fragment_Time) page(main);
        RecyclerView list = main.findViewById(R.id.listview);
        // Clicking row 0 expands it; the wait requires view type 0 and the calendar button to be
        // present.
        row(list, 0).performClick();
        assertTrue(AppRun.waitUntil(() -> list.getAdapter().getItemViewType(0) == 0 && row(list, 0).findViewById(R.id.calendar_button) != null, 5_000));
        com.taldario.utilities.CanaleTime aurora = time.getList().get(0);
        assertTrue(texts(row(list, 0)).contains(aurora.list.get(0).Titolo));
        // The right arrow moves the row to the channel's next programme, which is index 1 in its
        // list.
        row(list, 0).findViewById(R.id.right_arrow).performClick();
        String second = aurora.list.get(1).Titolo;
        assertTrue(second, AppRun.waitUntil(() -> {
            return texts(row(list, 0)).contains(second);
        }, 10_000));
        row(list, 0).findViewById(R.id.calendar_button).performClick();
        Intent calendar = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        // The calendar title joins the channel and the programme title with " - ".
        assertEquals("Aurora TV - " + second, calendar.getStringExtra(android.provider.CalendarContract.Events.TITLE));
        row(list, 0).findViewById(R.id.share_button).performClick();
        // The share goes through a chooser, whose EXTRA_INTENT carries the text.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).contains(second));
        row(list, 0).findViewById(R.id.more_info_button).performClick();
        assertEquals(View_Detail.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hourChooserPicksPrimeTimeAndPullToRefreshGoesBackToNow() {
        MainActivity main = AppRun.openPage("{\"type\":\"time\"}");
        AppRun.textsOnceShown(main, "(1) Aurora TV", 20_000);
        Fragment_Time time = (Fragment_Time) page(main);
        time.getChoosingHour().hour.performClick();
        ListView choices = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 1 in the hour dialog is the choice that the title check below expects to read Prima
        // serata.
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        // Both the title and the programmes must follow the chosen hour, checked against the
        // page's own refresh time.
        assertTrue(AppRun.waitUntil(() -> "Prima serata".contentEquals(main.getTitle()) && onAirAt(time, time.getAggiorna_time()), 20_000));
        View pull = main.findViewById(R.id.swipeContainer);
        long t = SystemClock.uptimeMillis();
        float x = pull.getWidth() / 2f;
        // A downward drag from y 50 to 1050 in 50 px steps, 21 events over 1000 ms, then an up at
        // 1100 ms, pulls the refresh container well past its trigger distance.
        for (int y = 0; y <= 1000; y += 50) {
            MotionEvent event = MotionEvent.obtain(t, t + y, y == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, 50 + y, 0);
            pull.dispatchTouchEvent(event);
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x, 1050, 0));
        // Child 1 of the container is taken as the spinner; its animation clearing means the
        // refresh has played.
        View spinner = ((ViewGroup) pull).getChildAt(1);
        assertTrue(AppRun.waitUntil(() -> spinner.getAnimation() == null, 5_000));
        // Robolectric plays view animations without the View.onAnimationEnd call the spinner reports its end through
        ReflectionHelpers.callInstanceMethod(spinner, "onAnimationEnd");
        // Back to now: the title reads Ora in TV, the refresh time is within 2 minutes of the
        // clock, and the programmes are on air at it.
        assertTrue(AppRun.waitUntil(() -> "Ora in TV".contentEquals(main.getTitle())
                && Math.abs(time.getAggiorna_time().getTime() - System.currentTimeMillis()) < 120_000 && onAirAt(time, time.getAggiorna_time()), 20_000));
    }

    @Test
    public void longPressAddsAndRemovesAFavourite() {
        FragmentCanaliV2 grid = grid(AppRun.openPage("{\"type\":\"canali\"}"));
        for (String choice : new String[] {"Aggiungi ai preferiti", "Rimuovi dai preferiti"}) {
            // The first round adds Stella 3 from the normal section; the second removes it from
            // the starred section it has moved into.
            String parent = choice.startsWith("Aggiungi") ? "normal" : "starred";
            row(grid.listview, positionOf(grid, "Stella 3", parent)).performLongClick();
            ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.lv);
            AppRun.waitUntil(() -> menu.getChildCount() > 1, 5_000);
            // The text index equals the child index only while each menu row shows exactly one
            // text.
            int at = texts(menu).indexOf(choice);
            assertTrue(texts(menu).toString(), at >= 0);
            menu.performItemClick(menu.getChildAt(at), at, at);
            // Lets the store and the grid update before they are checked.
            AppRun.settle(300);
            String stored = PreferenceManager.getDefaultSharedPreferences(grid.requireContext()).getString("preferiti_channels", "");
            if (parent.equals("normal")) {
                assertEquals("Stella 3", stored);
                assertTrue(positionOf(grid, "Stella 3", "starred") >= 0);
                assertTrue(AppRun.textsOnceShown(grid.requireActivity(), "Preferiti", 5_000).contains("Preferiti"));
            } else {
                assertEquals("", stored);
                assertEquals(-1, positionOf(grid, "Stella 3", "starred"));
            }
        }
    }

    @Test
    public void starPopupRowOpensProviderChannels() throws Exception {
        MainActivity main = AppRun.openPage("{\"type\":\"canali\"}");
        grid(main);
        // The dialog this menu item opens lists providers, one of them Canali Sky.
        shadowOf(main).clickMenuItem(R.id.popup_menu);
        AppRun.settle(300);
        pastClickGuard();
        dialogRow(ShadowDialog.getLatestDialog(), "Canali Sky").performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The provider row opens a page typed for that provider's channels.
        assertEquals("canali-for-sky", data(next, "type"));
        MainActivity sky = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        List<String> shown = AppRun.textsOnceShown(sky, "Vento Cinema", 20_000);
        // The provider page lists its own channels and not the general grid's.
        assertTrue(shown.toString(), shown.contains("Vento Serie"));
        assertFalse(shown.contains("Aurora TV"));
    }

    @Test
    public void newsCardOpensItsLink() {
        FragmentCanaliV2 grid = grid(AppRun.openPage("{\"type\":\"canali\"}"));
        // Position 0 is the news card, which grid() has already waited for.
        row(grid.listview, 0).findViewById(R.id.card_view).performClick();
        Intent next = shadowOf(grid.requireActivity()).getNextStartedActivity();
        assertEquals(com.taldario.data_viewer.MainViewContainer.class.getName(), next.getComponent().getClassName());
        assertEquals("speciale", next.getStringExtra("partOf"));
    }

    @Test
    public void timePagesShowNowPrimeTimeAndStarredChannels() {
        MainActivity now = AppRun.openPage("{\"type\":\"time\"}");
        List<String> shown = AppRun.textsOnceShown(now, "(2) Delta Uno", 20_000);
        assertTrue(shown.toString(), shown.contains("(1) Aurora TV"));
        // Written straight to preferences, so the starred prime-time page opened next reads Delta
        // Uno as the only favourite.
        PreferenceManager.getDefaultSharedPreferences(now).edit().putString("preferiti_channels", "Delta Uno").commit();
        MainActivity starred = AppRun.openPage("{\"type\":\"prima_serata_starred\"}");
        shown = AppRun.textsOnceShown(starred, "(2) Delta Uno", 20_000);
        assertFalse(shown.toString(), shown.contains("(1) Aurora TV"));
    }

    @Test
    public void timeMenusChangeDayAndProgrammesShown() {
        MainActivity main = AppRun.openPage("{\"type\":\"time\"}");
        List<String> today = new ArrayList<>(AppRun.textsOnceShown(main, "(1) Aurora TV", 20_000));
        // The dialog this item opens is used as the day list.
        shadowOf(main).clickMenuItem(89);
        AppRun.settle(300);
        Dialog days = ShadowDialog.getLatestDialog();
        // the first answer fails: the connection error card shows, and its button asks again
        AppRun.failNext("/v8/timeline/.*");
        // Choosing tomorrow asks the server, whose next timeline answer fails.
        dialogRow(days, "domani").performClick();
        View retry = page(main).getView().findViewById(R.id.card_riprova);
        assertTrue(AppRun.waitUntil(() -> retry.getVisibility() == View.VISIBLE, 20_000));
        retry.findViewById(R.id.riprova).performClick();
        // The text shown just before Aurora TV's label today must change once tomorrow's data
        // replaces it.
        String onAurora = today.get(today.indexOf("(1) Aurora TV") - 1);
        assertTrue(AppRun.waitUntil(() -> {
            List<String> t = texts(screen(main));
            return t.indexOf("(1) Aurora TV") > 0 && !t.get(t.indexOf("(1) Aurora TV") - 1).equals(onAurora);
        }, 20_000));
        shadowOf(main).clickMenuItem(87);
        AppRun.settle(300);
        Dialog modes = ShadowDialog.getLatestDialog();
        // The second menu item opens a new dialog, not the day list again.
        assertFalse(modes == days);
        shadowOf(main).clickMenuItem(15);
        AppRun.settle(300);
        // The third menu item must make the side panel visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.side_element).getVisibility());
    }

    @Test
    public void hidingAChannelRemovesItFromTheHomeGrid() {
        MainActivity hide = AppRun.openPage("{\"type\":\"nascondi_canali\"}");
        AppRun.textsOnceShown(hide, "Delta Uno", 20_000);
        ListView list = hide.findViewById(R.id.impostazioni);
        int at = texts(list).indexOf("Delta Uno");
        // Clicking the Delta Uno row hides that channel.
        list.performItemClick(list.getChildAt(at), at, at);
        AppRun.settle(300);
        FragmentCanaliV2 grid = grid(AppRun.openPage("{\"type\":\"canali\"}"));
        // Gives the grid time to load fully before reading the screen once, without waiting for a
        // text.
        AppRun.settle(3000);
        List<String> shown = texts(screen(grid.requireActivity()));
        assertTrue(shown.toString(), shown.contains("Aurora TV"));
        // The hidden channel must be absent while Aurora TV still shows.
        assertFalse(shown.contains("Delta Uno"));
    }
}
