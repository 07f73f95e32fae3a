// Stand-in for Google Mobile Ads (play-services-ads): no registry here serves it.
package com.google.ads;

import android.content.Context;
import android.util.DisplayMetrics;

/** The legacy smart banner size: full width, height set by the screen height. */
public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }

    /** 32 dp on screens up to 400 dp tall, 50 dp up to 720 dp, else 90 dp. */
    public int getHeightInPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float screenHeight = metrics.heightPixels / metrics.density;
        int height = screenHeight <= 400 ? 32 : screenHeight <= 720 ? 50 : 90;
        return Math.round(height * metrics.density);
    }
}
