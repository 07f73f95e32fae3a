/*
 * Manages one AdMob banner inside a host-supplied bannerContainer and, on lifecycle events, also
 * starts interstitial and native ad loading. The container must be assigned before onCreate fires,
 * because loadAd builds the AdView only when the container is non-null. Remote Config flags can
 * skip loading entirely. The banner size comes from getAdSize, and the request carries an APS
 * bundle keyed by APSManager's slot group name. onResume and onPause forward to the AdView;
 * onDestroy and reloadAd destroy it.
 */
package com.taldario.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.amazon.admob_adapter.APSAdMobCustomBannerEvent;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdUtil;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class AdManager implements androidx.lifecycle.DefaultLifecycleObserver {

    private static final String TAG = "AdManager";
    private final Context context;
    /**
     * Left public so the owner can assign it after construction; while it is null, loadAd and
     * reloadAd build nothing.
     */
    public FrameLayout bannerContainer;
    private AdView mAdView;
    private ShimmerFrameLayout shimmer_view_container;


    /**
     * The constructor already starts interstitial and native loading, and onCreate repeats both
     * calls.
     */
    public AdManager(Context context) {
        this.context = context;
        Interstitial.getInstance(context).onCreate();

        NativeAdManager.Shared.loadAd(context);
    }

    /**
     * The context must be an Activity because it is cast to reach the window manager. Example:
     * 1080 px at density 2.75 gives 392 dp. In landscape with the 0.9 fallback, 2340 px / 2.75 =
     * 850.9 × 0.9 = 765 dp after truncation.
     */
    public static AdSize getAdSize(Context context) {
        // Determine the screen width (less decorations) to use for the ad width.

        Display display = ((Activity) context)
                .getWindowManager().getDefaultDisplay();

        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Screen height in dp, used only to choose a banner height of 50 or 90.
        float densityHeight = outMetrics.heightPixels / outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        if (AdManager.getRotation(context) == 2) {

            double marginPerc = FirebaseRemoteConfig.getInstance().getDouble("banner_landscape_margin_perc");
            // Remote Config returns 0 for a missing double key, so an unset margin falls back to
            // 90% of the width.
            if (marginPerc == 0)
                marginPerc = 0.9;
            adWidth = (int) ((widthPixels / density) * marginPerc);
        }

        int heightPos = 50;
        // Example: 2400 px / 2.75 is about 873 dp, which is above 720, so the height becomes 90.
        if (densityHeight <= 720)
            heightPos = 50;
        else
            heightPos = 90;


        // Get adaptive ad size and return for setting on the ad view.
            AdSize adaptiveSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);

            // The size can only grow. The adaptive size is replaced by a fixed adWidth × heightPos
            // size only when its height is smaller and the flag is on.
            if (
                    heightPos>adaptiveSize.getHeight()
                            && FirebaseRemoteConfig.getInstance().getBoolean("oit_a_banner_smart_adaptive")
            ) {
                adaptiveSize = new AdSize(adWidth, heightPos);
            }

            return adaptiveSize;
    }

    /**
     * Return the orientation of the screen:
     * - <code>1</code> : portrait
     * - <code>2</code> : landscape
     * - <code>-1</code> : unknown
     *
     * @return The orientation of the screen, expressed as an integer
     */
    public static int getRotation(Context context) {
        try {
            // Any failure ends in the -1 below.
            switch (context.getResources().getConfiguration().orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    return 1; // Portrait

                case Configuration.ORIENTATION_LANDSCAPE:
                    return 2; // Landscape

                default:
                    return -1; // Unknown
            }
        } catch (Exception ignored) {
        }
        return -1;
    }

    private void hideAd() {
        if (mAdView != null && bannerContainer != null) {
            mAdView.destroy();

            ((ViewGroup) mAdView.getParent()).removeView(mAdView);
            mAdView = null;
        }
    }

    /**
     * Builds at most one banner: it returns early on the debug or hide_banner flags, which also
     * skips the interstitial and native calls. It does nothing while mAdView exists. Any exception
     * is swallowed. If the color parse fails, mAdView is already assigned but was never added to
     * the container, and later calls skip building.
     */
    private void loadAd() {
        try {
            final String DEBUG = "debug";
            if (FirebaseRemoteConfig.getInstance().getBoolean(DEBUG)) {
                return;
            }

            if (FirebaseRemoteConfig.getInstance().getBoolean("hide_banner")) {
                return;
            }

            Interstitial.getInstance(context).onReady();

            NativeAdManager.Shared.loadAd(context);


            if (mAdView == null) {
                if (bannerContainer != null) {
                    mAdView = new AdView(this.context);
                    String bgColor = FirebaseRemoteConfig.getInstance().getString("banner_bg");
                    // A blank value or "transparent" leaves the background untouched. Any other
                    // value goes to Color.parseColor, which throws on an unknown string.
                    if (!bgColor.trim().isEmpty() && !bgColor.trim().equals("transparent"))
                        bannerContainer.setBackgroundColor(Color.parseColor(bgColor));

                    // Set the ad unit ID and set the ad size
                    mAdView.setAdUnitId(Constants.ADMOB_BANNER_UNIT);

                    AdSize adSize = getAdSize(this.context);
                    mAdView.setAdSize(adSize);

                    // Add the AdView to the view hierarchy. The view will have no size
                    // until the ad is loaded.
                    bannerContainer.addView(mAdView);

                    mAdView.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                            super.onAdFailedToLoad(adError);
                        }
                    });
                    // Create an ad request.
                    AdRequest.Builder adRequest = new AdRequest.Builder();
                    adRequest.addNetworkExtrasBundle(AdMobAdapter.class, new Bundle());
                    // Uses the slot group registered by APSManager.init, so
                    // CommonData.initializeMobileAds has to run before this request is built.
                    adRequest.addCustomEventExtrasBundle(APSAdMobCustomBannerEvent.class, DTBAdUtil.createAdMobBannerRequestBundle(APSManager.smartBannerGroup));

                    mAdView.loadAd(adRequest.build());
                }
            }
        } catch (Exception ex) {
        }
    }


    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        try {
            Interstitial.getInstance(context).onCreate();
            NativeAdManager.Shared.loadAd(context);
        } catch (Exception ex) {

        }

        DTBAdRequest loader = new DTBAdRequest();
        loader.setSlotGroup(APSManager.smartBannerGroup);
        // Runs at onCreate time, so bannerContainer must already be set or no banner is created.
        loadAd();
    }


    @Override
    public final void onStart(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        // The AdView is resumed outside the try; only the interstitial and native calls are
        // guarded.
        if (mAdView != null) mAdView.resume();
        try {
            Interstitial.getInstance(context).onResume();
            NativeAdManager.Shared.loadAd(context);
        } catch (Exception ex) {

        }
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        if (shimmer_view_container != null) {
            shimmer_view_container.stopShimmer();
            shimmer_view_container.setVisibility(View.GONE);
        }

        if (mAdView != null) mAdView.pause();
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        if (shimmer_view_container != null)
            shimmer_view_container.stopShimmer();

        // Clearing the field lets a later loadAd build a fresh banner.
        if (mAdView != null) {
            mAdView.destroy();
            mAdView = null;
        }
    }

    /**
     * Does nothing unless a banner and a container both exist, so it never creates the first
     * banner. It destroys and detaches the current view, then calls loadAd, which re-reads Remote
     * Config and recomputes the size, for example after rotation.
     */
    public void reloadAd() {

        if (mAdView != null && bannerContainer != null) {
            mAdView.destroy();

            // A setup that failed before addView leaves the view detached.
            if (mAdView.getParent() != null) ((ViewGroup) mAdView.getParent()).removeView(mAdView);
            mAdView = null;

            loadAd();
        }
    }


}
