/*
 * Robolectric tests of the app start: SplashActivity is built with a launcher intent or a view
 * intent, must finish at once, and must have started MainActivity. follow builds MainActivity by
 * hand from the exact intent the splash started, so any "data" extra the splash wrote reaches it
 * unchanged. page then polls for the fragment in the content container, and each test checks which
 * page class the start produced.
 */
package com.taldario.oggi_in_tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: launcher SplashActivity hands over to MainActivity, plain and through the deep link. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Robolectric does not launch the next activity by itself, so the splash's started intent is
     * read from its shadow and built into MainActivity here.
     */
    private static MainActivity follow(Intent splashIntent) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        // The splash must finish during setup, handing over rather than staying on screen.
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    private static Fragment page(MainActivity main) {
        // The fragment may not be in place when setup returns, so this polls for up to 20 s; a
        // null result then fails the caller's check.
        AppRun.waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.the_content) != null, 20_000);
        return main.getSupportFragmentManager().findFragmentById(R.id.the_content);
    }

    @Test
    public void launcherShowsTheChannelGridWithToolbarAndDrawer() {
        // The plain launcher start must land on the channel grid.
        MainActivity main = follow(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals(FragmentCanaliV2.class, page(main).getClass());
        assertNotNull(main.findViewById(R.id.toolbar));
        // The navigation drawer view may appear later than the toolbar, so it gets its own wait.
        assertTrue(AppRun.waitUntil(() -> main.findViewById(R.id.nav_view) != null, 10_000));
    }

    @Test
    public void deepLinkOpensThatChannelsGuide() throws Exception {
        // The splash turns the link's path into a "data" JSON whose type selects a channel's
        // guide.
        MainActivity main = follow(new Intent(Intent.ACTION_VIEW, Uri.parse("https://tvguide.example/x/rai-1/oggi")));
        assertEquals("programmi_canale", new JSONObject(main.getIntent().getStringExtra("data")).getString("type"));
        assertEquals(Fragment_Programmi_Canale.class, page(main).getClass());
    }
}
