/*
 * Static hooks for an ad listener's load, failure, click and close events, each taking the
 * listener and the ad; every method body is empty, so calls do nothing.
 */
package app.ads.listener;

import com.amazon.aps.ads.ApsAd;
import com.amazon.aps.ads.listeners.ApsAdListener;

public abstract class ApsAdListenerHooks {

    public static void onAdLoaded(ApsAdListener listener, ApsAd ad) {
    }

    public static void onAdFailed(ApsAdListener listener, ApsAd ad) {
    }

    public static void onAdClicked(ApsAdListener listener, ApsAd ad) {
    }

    public static void onAdClosed(ApsAdListener listener, ApsAd ad) {
    }

}
