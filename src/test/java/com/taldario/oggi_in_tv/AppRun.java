package com.taldario.oggi_in_tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;

import com.taldario.appstart.NetworkManager;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What a person does with the running app under Robolectric: wait, read the screen, look at it. */
final class AppRun {
    private AppRun() {}

    /** MainActivity as the app starts it for a page: with the intent "data" JSON it reads. */
    static MainActivity openPage(String dataJson) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("data", dataJson);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The texts on the activity's screen once they contain the given one (or after the timeout). */
    static List<String> textsOnceShown(Activity activity, String expected, long timeoutMillis) {
        List<String> texts = new ArrayList<>();
        waitUntil(() -> {
            texts.clear();
            collectTexts(activity.getWindow().getDecorView(), texts);
            return texts.stream().anyMatch(t -> t.contains(expected));
        }, timeoutMillis);
        return texts;
    }

    /** Runs the main looper (and lets background work go on) until the condition holds. */
    static boolean waitUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            // advancing the clock lets Choreographer frames run: layout, drawing, recomposition
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** The stub server's next request on a path matching the pattern fails (503), as when the server is down. */
    static void failNext(String pathPattern) {
        Request request = new Request.Builder().url("https://stats-api.example/fail-next")
                .post(RequestBody.create(pathPattern, null)).build();
        try (Response response = NetworkManager.client.newCall(request).execute()) {
            if (!response.isSuccessful()) throw new IllegalStateException("fail-next: " + response.code());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the looper and background work settle for a while. */
    static void settle(long millis) {
        waitUntil(() -> false, millis);
    }

    /** The texts of the shown TextViews and Compose texts, in layout order. */
    static void collectTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof ViewRootForTest) {
            // Compose lays out content that changed after a load in its draw pass, which Robolectric does not run
            ((ViewRootForTest) view).measureAndLayoutForTest();
            collectTexts(((ViewRootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode(), out);
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) out.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), out);
        }
    }

    private static void collectTexts(SemanticsNode node, List<String> out) {
        List<AnnotatedString> texts =
                SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
        if (texts != null) {
            for (AnnotatedString text : texts) out.add(text.getText());
        }
        for (SemanticsNode child : node.getChildren()) collectTexts(child, out);
    }

    /** The app's windows (activities and dialogs). */
    static List<View> windows() {
        Object global = ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(
                AppRun.class.getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance");
        List<View> out = new ArrayList<>();
        for (View v : new ArrayList<View>(ReflectionHelpers.getField(global, "mViews"))) {
            if (v.isAttachedToWindow() && v.getLayoutParams() instanceof WindowManager.LayoutParams) out.add(v);
        }
        return out;
    }

    /** Every Compose semantics node under the view, in layout order. */
    static List<SemanticsNode> composeNodes(View view) {
        List<SemanticsNode> out = new ArrayList<>();
        addComposeNodes(view, out);
        return out;
    }

    private static void addComposeNodes(View view, List<SemanticsNode> out) {
        if (view instanceof ViewRootForTest) addComposeNodes(((ViewRootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode(), out);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) addComposeNodes(((ViewGroup) view).getChildAt(i), out);
    }

    private static void addComposeNodes(SemanticsNode node, List<SemanticsNode> out) {
        out.add(node);
        for (SemanticsNode child : node.getChildren()) addComposeNodes(child, out);
    }

    /** Draws the activity's window into a PNG file. */
    static void screenshot(Activity activity, String file) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = 1080, height = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
