/*
 * Plays the Tetris game in Robolectric in two ways: through its screen, by starting the Home
 * activity, reading and clicking Compose semantics nodes in every window and sending touches to
 * the decor view, and directly, by calling clearRowsAndSpawnNext on hand-built state. Each test
 * first recreates the settings DataStore folder and sets the size to medium, and afterwards
 * destroys the activity and idles the looper. The board helpers pull the live BricksContainer out
 * of the composition's slot table, so a test can read the falling piece and add bricks to the list
 * the game draws. Nearly every interaction ends in run(), which advances both real time and the
 * looper clock and draws frames.
 */
package com.taldario.oggi_in_tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;

import com.taldario.games.tetris.BricksContainer;
import com.taldario.games.tetris.ClearRowsAndSpawnNextKt;
import com.taldario.games.tetris.Home;
import com.taldario.games.tetris.SettingsApi;
import com.taldario.games.tetris.SettingsApiKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.channels.Channel;
import kotlinx.coroutines.channels.ChannelKt;

/** The Tetris game, played on its screen; its rules through the game's own code. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-mdpi")
public class TetrisJobsTest {
    /**
     * ROTATE to RIGHT index the list of game buttons found by their "Info" content description, in
     * semantics-tree order; COLUMNS is the board width that fill and the spawn test assume.
     */
    private static final int ROTATE = 0, LEFT = 1, DOWN = 2, RIGHT = 3, COLUMNS = 10;
    /**
     * The running Home activity and its lifecycle controller; start() replaces both, and
     * closeTheGame() tears down the last pair.
     */
    private Home game;
    private org.robolectric.android.controller.ActivityController<Home> controller;

    /**
     * Writing "medium" before each test makes every game start on the same board size, whatever
     * size an earlier test left stored.
     */
    @Before
    public void mediumBoard() throws InterruptedException {
        // The "tetris-settings" DataStore is one per process, made with the first test's Application: its folder
        // (that test's temporary files) is gone by now, and it keeps the size an earlier test chose.
        Object storage = storage(SettingsApiKt.getDataStoreSettings(RuntimeEnvironment.getApplication()), 4);
        // produceFile supplies the storage's file; recreating its parent folder lets the DataStore
        // write again after that folder was deleted.
        ReflectionHelpers.<Function0<File>>getField(storage, "produceFile").invoke().getParentFile().mkdirs();
        // runBlocking returns only once setSize has finished, so the size is stored before any
        // activity reads it.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> SettingsApi.Shared.setSize(RuntimeEnvironment.getApplication(), "medium", cont));
    }

    /** The DataStore's file storage, found through its fields. */
    private static Object storage(Object o, int depth) {
        // The search ends at a FileStorage (its result), at null, or at depth zero; the last two
        // give null, and the depth limit of 4 also keeps reference cycles from recursing forever.
        if (o instanceof androidx.datastore.core.FileStorage || o == null || depth == 0) return o instanceof androidx.datastore.core.FileStorage ? o : null;
        // Walks up the class chain, because getDeclaredFields lists only the fields a class itself
        // declares and the storage may sit in a superclass field.
        for (Class<?> c = o.getClass(); c != Object.class; c = c.getSuperclass())
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                // A primitive cannot hold the storage, and static fields belong to the class
                // rather than to this object.
                if (f.getType().isPrimitive() || java.lang.reflect.Modifier.isStatic(f.getModifiers())) continue;
                // Depth-first: the first field leading to a FileStorage wins.
                Object found = storage(ReflectionHelpers.getField(o, f.getName()), depth - 1);
                if (found != null) return found;
            }
        return null;
    }

    /** Ends the game: its steps wait in real time and would resume on the next test's main looper. */
    @After
    public void closeTheGame() {
        // controller is still null in tests that never start the game, such as the direct spawn
        // test.
        if (controller != null) controller.pause().stop().destroy();
        // Idling 100 ms of looper time runs the work the destroyed game left queued now, while
        // this test still owns the looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    // ---- the screen: windows, texts, taps, touches ----

    /**
     * Lets the game run for a while of real time (its steps wait with delay, which keeps real time): the looper
     * clock moves on and each step draws a frame (the board learns its size when drawn).
     */
    private void run(long millis) {
        // Drawn into the off-screen bitmap below, which is sized to the configured 411x891 dp
        // screen at mdpi, that is one pixel per dp.
        View decor = game.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(411, 891, Bitmap.Config.ARGB_8888);
        // Loops on the wall clock, since the game's delays keep real time; each pass moves the
        // looper 20 ms and sleeps 10 ms, so run(300) makes at most about 30 passes.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Every window, popups included, is measured and laid out at full screen, as a device
            // frame would do; Robolectric schedules no such passes itself.
            for (View v : AppRun.windows()) {
                v.measure(View.MeasureSpec.makeMeasureSpec(411, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(891, View.MeasureSpec.EXACTLY));
                v.layout(0, 0, 411, 891);
            }
            // After the activity is destroyed its decor view is detached, and drawing it is
            // skipped.
            if (decor.isAttachedToWindow()) decor.draw(new Canvas(frame));
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /**
     * Gathers nodes from every window, so texts in dialogs and popups are found as well as those
     * on the board screen.
     */
    private static List<SemanticsNode> nodes() {
        List<SemanticsNode> out = new ArrayList<>();
        for (View v : AppRun.windows()) out.addAll(AppRun.composeNodes(v));
        return out;
    }

    private static <T> T get(SemanticsNode n, androidx.compose.ui.semantics.SemanticsPropertyKey<T> key) {
        // getOrNull gives null when the node does not carry the key.
        return SemanticsConfigurationKt.getOrNull(n.getConfig(), key);
    }

    private static String text(SemanticsNode n) {
        List<AnnotatedString> t = get(n, SemanticsProperties.INSTANCE.getText());
        // A node's text is a list of AnnotatedStrings joined into one string; null means the node
        // has no text property.
        return t == null ? null : t.stream().map(AnnotatedString::getText).collect(Collectors.joining());
    }

    private static List<String> texts() {
        // Nodes without text are dropped; the order follows the windows, then AppRun.composeNodes.
        return nodes().stream().map(TetrisJobsTest::text).filter(t -> t != null).collect(Collectors.toList());
    }

    /** The value shown under a label (Punti, Livello). */
    private static String under(String label) {
        List<String> t = texts();
        // The first occurrence of the label is used; its value is the next text in node order.
        return t.get(t.indexOf(label) + 1);
    }

    private boolean shows(String text) {
        // Polls up to 200 rounds of run(100), at least 20 s of real time, then checks once more.
        for (int i = 0; i < 200 && !texts().contains(text); i++) run(100);
        return texts().contains(text);
    }

    private static void click(SemanticsNode n) {
        // Climbs from the text's node to its ancestors, because text usually sits inside the
        // clickable node; the click action is invoked directly, with no touch.
        for (; n != null; n = n.getParent()) {
            AccessibilityAction<?> click = get(n, SemanticsActions.INSTANCE.getOnClick());
            if (click != null) {
                ((kotlin.jvm.functions.Function0<?>) click.getAction()).invoke();
                return;
            }
        }
        throw new AssertionError("not clickable");
    }

    private void tap(String text) {
        assertTrue("shown: " + text, shows(text));
        // Clicks the first node whose whole joined text equals the given text, then runs 300 ms so
        // the game recomposes.
        click(nodes().stream().filter(n -> text.equals(text(n))).findFirst().get());
        run(300);
    }

    /** The top bar's buttons: close, settings, pause. */
    private void topBar(int button) {
        // The index counts every clickable node in tree order, so it selects a top-bar button only
        // while those buttons come first in the tree.
        click(nodes().stream().filter(n -> get(n, SemanticsActions.INSTANCE.getOnClick()) != null).collect(Collectors.toList()).get(button));
        run(300);
    }

    /** Taps a game button (rotate, left, down, right): down and up at once (a longer touch repeats the move). */
    private void press(int button) {
        // The game buttons are the nodes whose content description is exactly ["Info"]; the
        // ROTATE, LEFT, DOWN and RIGHT constants index this list.
        List<SemanticsNode> buttons = nodes().stream().filter(n -> Arrays.asList("Info").equals(get(n, SemanticsProperties.INSTANCE.getContentDescription())))
                .collect(Collectors.toList());
        Rect r = buttons.get(button).getBoundsInWindow();
        // The centre of the button's window bounds matches decor coordinates, since run() lays
        // every window out at 0,0.
        float x = (r.getLeft() + r.getRight()) / 2, y = (r.getTop() + r.getBottom()) / 2;
        View decor = game.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // Down and up share one down time and are 20 ms apart: a short tap, which moves the piece
        // once.
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        // Lets the game apply the move before the caller compares positions.
        run(50);
    }

    // ---- the board, as the game keeps it ----

    /** The bricks the game remembers in its composition (what the board draws). */
    private BricksContainer board() {
        // Breadth-first search from the decor view over all child views.
        List<View> views = new ArrayList<>(List.of(game.getWindow().getDecorView()));
        while (!views.isEmpty()) {
            View v = views.remove(0);
            // mKeyedTags holds the WrappedComposition that Compose attaches to its host view.
            SparseArray<Object> tags = ReflectionHelpers.getField(v, "mKeyedTags");
            for (int i = 0; tags != null && i < tags.size(); i++) {
                if (!tags.valueAt(i).getClass().getSimpleName().equals("WrappedComposition")) continue;
                // Reads the slot table of the wrapped original composition, where remembered state
                // values are stored.
                Object table = ReflectionHelpers.getField(ReflectionHelpers.getField(tags.valueAt(i), "original"), "slotTable");
                // Returns the first MutableState in the slots holding a BricksContainer: the live
                // one, so bricks added to its items appear on the board.
                for (Object slot : (Object[]) ReflectionHelpers.getField(table, "slots"))
                    if (slot instanceof MutableState && ((MutableState<?>) slot).getValue() instanceof BricksContainer)
                        return (BricksContainer) ((MutableState<?>) slot).getValue();
            }
            if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views.add(((ViewGroup) v).getChildAt(i));
        }
        throw new AssertionError("no board");
    }

    /** The falling piece: the newest figure's bricks. */
    private List<BricksContainer.Item> piece() {
        // The falling piece is the figure with the highest itemIndex; on an empty board the index
        // is -1 and the list is empty, or holds only filler bricks.
        int newest = board().getItems().stream().mapToInt(BricksContainer.Item::getItemIndex).max().orElse(-1);
        // The items keep their row and column as MutableState, so the returned list follows the
        // piece as it moves.
        return board().getItems().stream().filter(b -> b.getItemIndex() == newest).collect(Collectors.toList());
    }

    private static List<String> cells(List<BricksContainer.Item> bricks) {
        // Cells as "row:col" strings, sorted so two lists compare equal whatever the brick order.
        return bricks.stream().map(b -> b.getRow().getValue() + ":" + b.getCol().getValue()).sorted().collect(Collectors.toList());
    }

    private static int max(List<BricksContainer.Item> bricks, boolean row) {
        // Largest row (row true) or column; getAsInt throws on an empty list.
        return bricks.stream().mapToInt(b -> row ? b.getRow().getValue() : b.getCol().getValue()).max().getAsInt();
    }

    /** Presses a direction until the piece stops moving; the piece. */
    private List<BricksContainer.Item> push(int button) {
        // Read once: the bricks' states update in place, so cells(piece) after a press shows the
        // new position.
        List<BricksContainer.Item> piece = piece();
        // At most 60 presses; the loop ends at the first press that leaves the cells unchanged,
        // for example when the piece lands or meets the edge.
        for (int i = 0; i < 60; i++) {
            List<String> before = cells(piece);
            press(button);
            if (cells(piece).equals(before)) break;
        }
        return piece;
    }

    private static BricksContainer.Item brick(int row, int col) {
        // itemIndex -1 leaves filler bricks lower than any higher index, so piece() picks them
        // only when no figure has a higher index.
        return new BricksContainer.Item(state(row), state(col), -1, 0, Collections.emptyList(), state(false));
    }

    private static <T> MutableState<T> state(T value) {
        // Structural equality: setting a value equal to the current one is not recorded as a
        // change.
        return SnapshotStateKt.mutableStateOf(value, SnapshotStateKt.structuralEqualityPolicy());
    }

    /** Puts another figure's bricks on every free cell of the given rows and columns. */
    private void fill(int fromRow, int toRow, int fromCol, List<String> leaveFree) {
        // Taken is read once before adding; fill then appends to the live list, skipping taken
        // cells and those in leaveFree.
        List<String> taken = cells(board().getItems());
        // Rows run inclusive from fromRow to toRow; columns from fromCol to COLUMNS - 1.
        for (int r = fromRow; r <= toRow; r++)
            for (int c = fromCol; c < COLUMNS; c++)
                if (!taken.contains(r + ":" + c) && !leaveFree.contains(r + ":" + c)) board().getItems().add(brick(r, c));
    }

    private void start() {
        // start() may be called a second time in one test; the earlier game is destroyed first so
        // only one runs.
        if (controller != null) controller.pause().stop().destroy();
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(Home.class).setup();
        game = controller.get();
        assertTrue("shown: " + texts(), shows("Inizia"));
        assertTrue(texts().containsAll(Arrays.asList("Punti", "Livello", "Prossimo")));
        tap("Inizia");
        // One second of play is enough for the first piece to spawn; a piece has four bricks.
        run(1000);
        assertEquals(4, piece().size());
    }

    // ---- jobs and rules ----

    @Test
    public void gameClearsRowsLevelsUpPausesAndKeepsTheChosenSize() throws Exception {
        start();
        // Index 2 is the pause button; pressing it again resumes the game.
        topBar(2);
        assertTrue(texts().contains("Pausa"));
        List<String> paused = cells(piece());
        // Two seconds paused must leave the piece where it was; after resuming, it must have
        // moved.
        run(2000);
        assertEquals(paused, cells(piece()));
        topBar(2);
        assertFalse(texts().contains("Pausa"));
        run(2000);
        assertNotEquals(paused, cells(piece()));

        // Pushing down until the piece stops gives its lowest row after landing.
        int last = max(push(DOWN), true);      // the first piece lands on the board's last row
        run(2000);
        // The landed piece's cells are skipped as taken, so those rows become full with its bricks
        // in them.
        fill(last - 7, last, 0, List.of());    // eight full rows under the next piece, which lands on them
        push(DOWN);
        run(3000);
        assertEquals("800", under("Punti"));   // 100 points a row
        assertEquals("1", under("Livello"));   // a level every 8 rows (configuration)
        // The stored size is read back through the settings flow; "none" is returned only if no
        // size is stored.
        assertEquals(8, board().getItems().size()); // the landed piece, moved down, and the next one

        topBar(1);
        assertTrue(texts().containsAll(Arrays.asList("Ricomincia", "Traccia", "Dimensione", "Piccola", "Media", "Grande")));
        tap("Piccola");                         // restarts on an 8-column board
        // Restarting on the small board resets the score shown under Punti to 0 and closes the
        // settings.
        assertEquals("small", BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) ->
                kotlinx.coroutines.flow.FlowKt.first(SettingsApi.Shared.getSize(game, "none"), cont)));
        assertFalse(texts().contains("Dimensione"));
        assertEquals("0", under("Punti"));
        push(DOWN);                             // the piece in play when the size changed may still be a wide one
        run(1500);
        // The rightmost column of an 8-column board is 7; topBar(0) then closes the game, which
        // finishes the activity.
        assertEquals(7, max(push(RIGHT), false));
        topBar(0);
        assertTrue(game.isFinishing());

        start();                                // the size stays chosen
        assertEquals(7, max(push(RIGHT), false));
    }

    @Test
    public void rotationTurnsThePieceAQuarterUnlessABrickIsInTheWay() {
        start();
        // Each pass drops the current piece and waits for the next to spawn, until a piece that is
        // not shape 1 is in play.
        while (piece().get(0).getShape() == 1) {  // the square turns into itself: the next piece
            push(DOWN);
            run(1500);
        }
        List<BricksContainer.Item> piece = piece();
        if (max(piece, false) >= COLUMNS - 2) press(LEFT);  // room to turn at the right edge
        // Below lists the cell one row under each of the piece's cells; fill leaves those free.
        List<String> at = cells(piece), below = new ArrayList<>();
        for (String c : at) below.add((Integer.parseInt(c.split(":")[0]) + 1) + ":" + c.split(":")[1]);
        // The piece's top row anchors the filled band from three rows above to six rows below it.
        int top = piece.stream().mapToInt(b -> b.getRow().getValue()).min().getAsInt();
        // Bricks added from here on are appended after this size, so subList(size, end) removes
        // exactly the filler.
        int size = board().getItems().size();
        fill(top - 3, top + 6, 0, below);      // bricks all around, none right under the piece (it may fall meanwhile)
        List<String> shape = shape(piece);
        // With bricks on every side the turn must be refused: the shape stays the same.
        press(ROTATE);
        assertEquals(shape, shape(piece));
        board().getItems().subList(size, board().getItems().size()).clear();
        // Span is max minus min, so a flat bar four cells wide has width 3 and height 0; after the
        // quarter turn these two must swap.
        int width = span(piece, false), height = span(piece, true);
        press(ROTATE);
        assertNotEquals(shape, shape(piece));
        assertEquals(List.of(width, height), List.of(span(piece, true), span(piece, false)));
    }

    /** The piece's cells from its top left corner (the same wherever it has fallen). */
    private static List<String> shape(List<BricksContainer.Item> piece) {
        // For example bricks at 5:3, 5:4, 6:4, 6:5 give 0:0, 0:1, 1:1, 1:2.
        int top = piece.stream().mapToInt(b -> b.getRow().getValue()).min().getAsInt();
        int left = piece.stream().mapToInt(b -> b.getCol().getValue()).min().getAsInt();
        return piece.stream().map(b -> (b.getRow().getValue() - top) + ":" + (b.getCol().getValue() - left)).sorted().collect(Collectors.toList());
    }

    private static int span(List<BricksContainer.Item> bricks, boolean row) {
        // One cell wide gives 0, not 1.
        return max(bricks, row) - bricks.stream().mapToInt(b -> row ? b.getRow().getValue() : b.getCol().getValue()).min().getAsInt();
    }

    @Test
    public void aBoardFilledToTheTopEndsTheGameAndThePopupStartsANewOne() {
        start();
        // Rows -1 to 40 of columns 1 to 9 are filled except the piece's own cells, leaving no room
        // for the next piece.
        fill(-1, 40, 1, cells(piece()));       // column 0 stays free, so no row is full
        assertTrue(shows("Partita finita"));
        // The game-over popup shows the score; after Ricomincia the old bricks are gone and only
        // the new piece's four remain.
        assertTrue(texts().contains("Punti: 0"));
        tap("Ricomincia");
        assertFalse(texts().contains("Partita finita"));
        run(1000);
        assertEquals(4, board().getItems().size());
    }

    @Test
    public void clearingScoresAHundredARowDropsTheRowsAboveAndSpawnsTheNextPieceOrEndsTheGame() throws Exception {
        // Calls the game's clear-and-spawn step directly, without the screen.
        BricksContainer bricks = new BricksContainer(new ArrayList<>());
        // Rows 8 and 9 are full across all ten columns.
        for (int c = 0; c < COLUMNS; c++) {
            bricks.getItems().add(brick(8, c));
            bricks.getItems().add(brick(9, c));
        }
        // Above sits at 7:0, higher at 4:3 and stacked at 6:0; they are the bricks that must drop.
        BricksContainer.Item above = brick(7, 0), higher = brick(4, 3), stacked = brick(6, 0);
        above.setItemIndex(1);
        stacked.setItemIndex(3);               // another piece's brick on top, listed before the one it rests on
        bricks.getItems().addAll(List.of(stacked, above, higher));
        MutableState<Float> points = state(50f);
        MutableState<Integer> next = state(2), step = state(5);
        MutableState<Boolean> canPlay = state(false), pause = state(false), popup = state(false);
        List<Integer> rows = List.of(0, 1, 2, 3, 4, 5, 6, 7, 8, 9), cols = List.of(0, 1, 2, 3, 4, 5, 6, 7, 8, 9);
        spawn(state(bricks), points, List.of(8, 9), next, step, canPlay, pause, popup, rows, cols);
        // 50 starting points plus 100 for each of the two erased rows gives 250.
        assertEquals(250f, points.getValue(), 0);
        // Each brick above drops by the two erased rows: above 7 to 9, higher 4 to 6, stacked 6 to
        // 8; columns are unchanged.
        assertEquals(List.of(9, 0, 6, 3, 8), List.of(above.getRow().getValue(), above.getCol().getValue(), higher.getRow().getValue(), higher.getCol().getValue(),
                stacked.getRow().getValue()));
        // The spawned figure is expected to take index 5 (the step value passed in) and shape 2
        // (the next value), in the top rows 0 to 2.
        List<BricksContainer.Item> spawned = bricks.getItems().stream().filter(b -> b.getItemIndex() == 5).collect(Collectors.toList());
        assertEquals(4, spawned.size());
        assertTrue(spawned.stream().allMatch(b -> b.getShape() == 2 && b.getRow().getValue() <= 2));
        assertTrue(canPlay.getValue() && !pause.getValue() && !popup.getValue());
        // the next piece has no room at the top: game over
        BricksContainer full = new BricksContainer(new ArrayList<>());
        // Rows -1 to 2 are full and nothing is erased, so the new figure has no room.
        for (int r = -1; r <= 2; r++) for (int c = 0; c < COLUMNS; c++) full.getItems().add(brick(r, c));
        canPlay.setValue(false);
        spawn(state(full), points, List.of(), next, step, canPlay, pause, popup, rows, cols);
        // Game over: paused, popup shown, play stopped and the board emptied.
        assertTrue(pause.getValue() && popup.getValue() && !canPlay.getValue() && full.getItems().isEmpty());
    }

    private static void spawn(MutableState<BricksContainer> bricks, MutableState<Float> points, List<Integer> erase, MutableState<Integer> next,
                              MutableState<Integer> step, MutableState<Boolean> canPlay, MutableState<Boolean> pause, MutableState<Boolean> popup,
                              List<Integer> rows, List<Integer> cols) throws InterruptedException {
        // Capacity 1 with SUSPEND: one value fits in the buffer without a receiver.
        Channel<Boolean> go = ChannelKt.Channel(1, BufferOverflow.SUSPEND, null);
        // The value is sent first, so it is already waiting in the channel when
        // clearRowsAndSpawnNext runs.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> go.send(true, cont));
        // runBlocking returns only after clearRowsAndSpawnNext completes, so the caller's asserts
        // see its final state.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> ClearRowsAndSpawnNextKt.clearRowsAndSpawnNext(
                go, points, erase, bricks, next, step, canPlay, state(true), rows, cols, pause, popup, cont));
    }
}
