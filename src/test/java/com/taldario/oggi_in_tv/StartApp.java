package com.taldario.oggi_in_tv;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command: the app from its launcher, then each page of -Dpages (names that
 * MainActivity.load_main_fragment knows) opened through the intent "data" JSON the app reads; prints
 * the texts on screen and writes app/target/screens/PAGE.png. Not a test: surefire runs it only by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        Intent main = shadowOf(splash.get()).getNextStartedActivity();
        File dir = new File("target/screens");
        dir.mkdirs();
        for (String page : System.getProperty("pages", "canali").split(",")) {
            Intent intent = new Intent(main);
            intent.putExtra("data", new JSONObject().put("type", page).toString());
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
            List<String> texts = waitForStableTexts(controller.get());
            System.out.println("== page " + page + " ==");
            for (String text : texts) System.out.println(text);
            AppRun.screenshot(controller.get(), new File(dir, page + ".png").getPath());
            controller.pause().stop().destroy();
        }
    }

    /** Waits until the network calls have ended: the texts on screen stay the same for two seconds. */
    private static List<String> waitForStableTexts(MainActivity activity) {
        List<String> last = new ArrayList<>();
        long stableSince = System.currentTimeMillis(), end = stableSince + 30_000;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - stableSince < 2_000) {
            AppRun.settle(200);
            List<String> now = new ArrayList<>();
            AppRun.collectTexts(activity.getWindow().getDecorView(), now);
            if (!now.equals(last)) {
                last = now;
                stableSince = System.currentTimeMillis();
            }
        }
        return last;
    }
}
