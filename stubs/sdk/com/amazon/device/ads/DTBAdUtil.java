// Stand-in for Amazon APS (DTB SDK): no registry here serves it.
package com.amazon.device.ads;

import android.os.Bundle;

/** The APS extras for an AdMob request: empty, as no APS bid is ever made. */
public final class DTBAdUtil {
    private DTBAdUtil() {
    }

    public static Bundle createAdMobBannerRequestBundle(String slotGroupName) {
        return new Bundle();
    }

    public static Bundle createAdMobInterstitialRequestBundle(String slotUUID) {
        return new Bundle();
    }
}
