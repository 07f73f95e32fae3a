/*
 * Keeps one preloaded AdMob interstitial, requested with Amazon APS custom-event extras, and
 * decides when to show it before a new screen opens. Callers pass the screen-opening action as an
 * _AppInterface. TriggerNewView either runs it at once or hands it to show, which stores it so
 * GoNext can run it when the ad is dismissed or fails to show. Remote Config flags "debug" and
 * "hide_int" turn ads off, "oit_show_every" spaces shows out, and "oit_maximum_per_session" caps
 * shows for the life of the singleton. After a dismissal or a show failure the next ad is
 * preloaded.
 */
package com.taldario.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.amazon.admob_adapter.APSAdMobCustomInterstitialEvent;
import com.amazon.device.ads.DTBAdUtil;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.taldario.oggi_in_tv._AppInterface;

public class Interstitial {

    private static final String TAG = "Interstitial";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile Interstitial INSTANCE;
    private final Context mContext;
    /**
     * Uptime in ms of the last accepted tap or ad show; canClick compares against it to drop taps
     * that come within 350 ms.
     */
    public long mLastClick = 0L;
    private InterstitialAd mInterstitialAd;
    private _AppInterface handler = null;
    /**
     * Wall-clock time of the last load request. It is reset to 0 after a dismissal or show failure
     * so the following preload is not throttled.
     */
    private Long lastLoaded = 0L, lastDisplayed = 0L;

    /**
     * counter counts show calls since the last display. showedInSession counts displays and is
     * only ever increased, so once the cap is reached this instance neither loads nor shows again.
     */
    private int counter = 0, showedInSession = 0;

    private Interstitial(@NonNull Context context) {
        mContext = context;
    }

    /**
     * Starts an asynchronous load unless ads are disabled or the cap is hit; the result arrives in
     * mInterstitialAd through the callback.
     */
    private void PreloadIntNow() {
        if(FirebaseRemoteConfig.getInstance().getBoolean("debug")){
            return;
        }

        if (FirebaseRemoteConfig.getInstance().getBoolean("hide_int")) {
            return;
        }

        if(sessionMaxReached()){
            return;
        }

        // Stamped before the request, so a failed load still counts: after a failure at time t,
        // load() at t+60 s is skipped and at t+181 s it retries.
        lastLoaded = System.currentTimeMillis();

        try {

            AdRequest.Builder adBuilder = new AdRequest.Builder();


            Bundle adBundle = DTBAdUtil.createAdMobInterstitialRequestBundle(Constants.APS_INT);
            adBuilder.addCustomEventExtrasBundle(APSAdMobCustomInterstitialEvent.class, adBundle);


            AdRequest request = adBuilder.build();
            InterstitialAd.load(mContext, Constants.ADMOB_INT_UNIT, request,
                    new InterstitialAdLoadCallback() {

                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            mInterstitialAd = interstitialAd;
                            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    lastLoaded = 0L;
                                    GoNext();
                                    PreloadIntNow();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                    lastLoaded = 0L;
                                    GoNext();
                                    PreloadIntNow();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Cleared as soon as the ad appears so the same ad is never
                                    // shown twice; the next one comes from the preload after
                                    // dismissal.
                                    mInterstitialAd = null;
                                }
                            });

                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            loadAdError.getMessage();
                            mInterstitialAd = null;

                        }
                    });


        } catch (Exception ignored) {
        }
    }


    /**
     * Built with the application context, so the singleton holds no Activity; the context passed
     * on later calls is ignored.
     */
    public static Interstitial getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (Interstitial.class) {
                if (INSTANCE == null) {
                    INSTANCE = new Interstitial(context.getApplicationContext());
                }
            }
        }
        return INSTANCE;
    }


    public void onCreate() {
        load();
    }

    public void onReady() {
        load();
    }

    public void onResume() {
        load();

    }


    /**
     * Does nothing until isMobileAdsReady has a value. With no ad held it requests one if the last
     * request is over 3 minutes (180000 ms) old; with an ad held it refreshes after 30 minutes
     * (1800000 ms).
     */
    public void load() {
        try {
            if (CommonData.getInstance().isMobileAdsReady.getValue() == null) {
                return;
            }

            if(sessionMaxReached()){
                return;
            }

            if (mInterstitialAd == null) {
                if (lastLoaded < System.currentTimeMillis() - 180000) {
                    PreloadIntNow();
                }
            } else {
                if (lastLoaded < System.currentTimeMillis() - 1800000) {
                    PreloadIntNow();
                }
            }
        }catch (Exception ignored){
        }

    }

    /**
     * Returns true only when the ad was shown. Every call past the cap check bumps counter, even
     * calls rejected later, so with oit_show_every = 3 calls one and two return false and call
     * three shows. mustShow skips only that spacing, not the cap, the 3-second gap or a missing
     * ad.
     */
    public Boolean show(Activity activity, Boolean mustShow, _AppInterface handler) {

        if(sessionMaxReached()) {

            return false;
        }

        counter++;

        if (mInterstitialAd == null) {
            load();
            return false;
        } else {
            // Rejects a second show that comes within 3000 ms of the previous one.
            if (lastDisplayed > 0 && lastDisplayed > System.currentTimeMillis() - 3000) {
                return false;
            } else {
                if (!mustShow) {
                    if (counter < FirebaseRemoteConfig.getInstance().getLong("oit_show_every")) {
                        return false;
                    }
                }

                counter = 0;
                showedInSession++;
                lastDisplayed = System.currentTimeMillis();

                // Stored handler is run later by GoNext, on dismissal, on show failure or from the
                // delayed trigger.
                this.handler = handler;
                mInterstitialAd.show(activity);
                mLastClick = SystemClock.elapsedRealtime();
                return true;
            }

        }

    }

    /**
     * Opens a view, possibly behind an interstitial. A tap within 350 ms of the last one is
     * dropped without running handler. If no ad is shown the view opens at once. If one is shown
     * and trigger is true, GoNext runs 100 ms later without waiting for dismissal, and because it
     * clears the handler, dismissal does not open the view a second time.
     */
    public void TriggerNewView(Activity activity, Boolean trigger, Boolean mustShow, _AppInterface handler) {
        if (FirebaseRemoteConfig.getInstance().getBoolean("debug")){
            handler.OpenView();
            return;
        }

        if (canClick()) {
            if (FirebaseRemoteConfig.getInstance().getBoolean("hide_int")) {
                handler.OpenView();
                return;
            }
            // Wrapped so the stored handler calls OpenView only when handler is not null.
            Boolean result = getInstance(mContext).show(activity,  /* mustShow */  mustShow, /* handler */  () -> {
                openViewIfNotNull(handler);

            });

            if (!result) {
                handler.OpenView();
            } else {
                if (trigger) {
                    new Handler().postDelayed(this::goNextOf, 100);
                }
            }
        }


    }

    /**
     * Debounce that returns false within 350 ms of mLastClick; otherwise it records this tap and
     * returns true. show also stamps mLastClick, so taps right after an ad appears are dropped
     * too.
     */
    public boolean canClick() {
        try {
            if (SystemClock.elapsedRealtime() - mLastClick < 350) {
                return false;
            }

            mLastClick = SystemClock.elapsedRealtime();
        } catch (Exception ignored) {
        }

        return true;

    }

    private static void openViewIfNotNull(_AppInterface handler) {
        if (handler != null)
            handler.OpenView();
    }


    private void goNextOf() {
        try {
            Interstitial
                    .getInstance(mContext).GoNext();
        }catch (Exception ignored){}
    }

    /**
     * Reads the limit fresh on each call; with a limit of 3, the third show makes this true.
     */
    public boolean sessionMaxReached() {
        return showedInSession >= FirebaseRemoteConfig.getInstance().getLong("oit_maximum_per_session");
    }

    /**
     * Runs the pending handler at most once, then clears it.
     */
    public void GoNext() {
        if (handler != null) {
            handler.OpenView();
        }

        handler = null;
    }
}
