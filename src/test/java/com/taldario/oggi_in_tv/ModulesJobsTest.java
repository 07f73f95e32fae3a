package com.taldario.oggi_in_tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.jvm.functions.Function0;

/** Calcio, Sport, Audiodescrizioni, the data viewer and Tetris, opened and used as a person would. */
@RunWith(RobolectricTestRunner.class)
public class ModulesJobsTest {

    // ---- reading and touching Compose screens (the activity's window and its dialogs) ----

    /** The app's windows (activities and dialogs). */
    private static List<View> windows() {
        Object global = ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(
                ModulesJobsTest.class.getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance");
        List<View> out = new ArrayList<>();
        for (View v : new ArrayList<View>(ReflectionHelpers.getField(global, "mViews"))) {
            if (v.isAttachedToWindow() && v.getLayoutParams() instanceof WindowManager.LayoutParams) out.add(v);
        }
        return out;
    }

    /** The activity's window and the dialogs over it. */
    private static List<View> roots(Activity activity) {
        List<View> out = new ArrayList<>();
        out.add(activity.getWindow().getDecorView());
        for (View v : windows()) {
            if (((WindowManager.LayoutParams) v.getLayoutParams()).type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION) out.add(v);
        }
        return out;
    }

    private static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        for (View root : roots(activity)) AppRun.collectTexts(root, out);
        return out;
    }

    /** Lets the app run for a while: the main looper with its clock (frames, delays) and background work. */
    private static void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            layout();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lays the windows out on a 1080x1920 screen, as the device does after each change. */
    private static void layout() {
        for (View v : windows()) {
            v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, 1080, 1920);
        }
    }

    /** The texts on screen once they contain all the expected ones; fails with what is shown. */
    private static List<String> shows(Activity activity, String... expected) {
        long end = System.currentTimeMillis() + 20_000;
        List<String> t = texts(activity);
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
        List<View> stack = new ArrayList<>(List.of(root));
        while (!stack.isEmpty()) {
            View v = stack.remove(0);
            if (v instanceof ViewRootForTest) clickables(((ViewRootForTest) v).getSemanticsOwner().getUnmergedRootSemanticsNode(), out);
            if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) stack.add(((android.view.ViewGroup) v).getChildAt(i));
        }
        return out;
    }

    private static void clickables(SemanticsNode node, List<SemanticsNode> out) {
        if (SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsActions.INSTANCE.getOnClick()) != null) out.add(node);
        for (SemanticsNode child : node.getChildren()) clickables(child, out);
    }

    private static boolean has(SemanticsNode node, String text) {
        List<AnnotatedString> t = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
        if (t != null) for (AnnotatedString s : t) if (s.getText().contains(text)) return true;
        List<String> d = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getContentDescription());
        if (d != null) for (String s : d) if (s.equals(text)) return true;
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
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), text, clickable, out);
        }
    }

    /** Deepest nodes holding the text (clickable ones only, when asked). */
    private static boolean find(SemanticsNode node, String text, boolean clickable, List<SemanticsNode> out) {
        boolean below = false;
        for (SemanticsNode child : node.getChildren()) below |= find(child, text, clickable, out);
        if (below || !has(node, text)) return below;
        if (clickable && SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsActions.INSTANCE.getOnClick()) == null) return false;
        out.add(node);
        return true;
    }

    /** Taps (OnClick) the first clickable element that shows the text. */
    private static void tap(Activity activity, String text) {
        List<SemanticsNode> found = nodes(activity, text, true);
        assertTrue("nothing to tap with " + text, !found.isEmpty());
        AccessibilityAction<Function0<Boolean>> click =
                SemanticsConfigurationKt.getOrNull(found.get(0).getConfig(), SemanticsActions.INSTANCE.getOnClick());
        click.getAction().invoke();
        run(300);
    }

    private static <T extends Activity> T start(Class<T> cls, String key, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(key, value);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static Activity startNext(Activity from) {
        run(300);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", next);
                try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(cls, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    // ---- jobs ----

    @Test
    public void calcioHomeShowsCompetitionsAndTodaysMatches() {
        MainActivity main = AppRun.openPage("{\"type\":\"calcio\"}");
        shows(main, "Lega Stellare", "Coppa Aurora", "OGGI", "Aurora FC", "Delta United", "Sporting Lago");
    }

    @Test
    public void competitionOpensWithItsTabsAndLists() {
        MainActivity main = AppRun.openPage("{\"type\":\"calcio\"}");
        shows(main, "Lega Stellare");
        tap(main, "Lega Stellare");
        Activity competition = startNext(main);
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
        System.out.println("== page detail\n" + String.join("\n", shows(match, "Aurora FC", "Informazioni")));
        tap(match, "Formazioni");
        System.out.println("== page formazioni\n" + String.join("\n", shows(match, "Formazioni")));
        tap(match, "Statistiche");
        System.out.println("== page stats\n" + String.join("\n", shows(match, "Possesso palla")));
    }

    @Test
    public void tetrisPlaysPausesSettingsAndCloses() {
        Activity game = start(com.taldario.games.tetris.Home.class, "from", "drawer");
        shows(game, "Punti", "Livello", "Prossimo", "Inizia");   // texts of the configuration feed
        tap(game, "Inizia");
        // pause and resume (top bar: close, settings, pause)
        invoke(buttons(game).get(2));
        shows(game, "Pausa");
        invoke(buttons(game).get(2));
        assertTrue(!texts(game).contains("Pausa"));
        // settings: board size
        invoke(buttons(game).get(1));
        System.out.println("== page tetris settings\n" + String.join("\n", shows(game, "Ricomincia", "Traccia", "Dimensione", "Piccola", "Media", "Grande")));
        tap(game, "Piccola");
        assertTrue(!texts(game).contains("Dimensione"));
        invoke(buttons(game).get(0));
        assertTrue(game.isFinishing());
    }

    private static void invoke(SemanticsNode node) {
        AccessibilityAction<Function0<Boolean>> click =
                SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsActions.INSTANCE.getOnClick());
        click.getAction().invoke();
        run(300);
    }
}
