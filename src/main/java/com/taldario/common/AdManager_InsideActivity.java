/*
 * Connects an AdManager to a view's bannerContainer and adds it as a lifecycle observer once
 * Mobile Ads signals readiness. LiveData replays its latest value to a new active observer, so an
 * instance created after initialization has already finished still receives the ready signal.
 */
package com.taldario.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.LifecycleOwner;

import com.google.ads.AdSize;
import com.taldario.oggi_in_tv.R;

public class AdManager_InsideActivity {
    /**
     * Ensures the AdManager is added as an observer at most once per instance, even if the ready
     * value is posted again.
     */
    boolean triggered = false;
    public AdManager adManager;

    public AdManager_InsideActivity(Context context, LifecycleOwner owner, View view) {
        adManager = new AdManager(context);
        adManager.bannerContainer = view.findViewById(R.id.bannerContainer);

        CommonData.getInstance().isMobileAdsReady.observe(owner, isReady -> {

            loadAdManager(owner, view);
        });
        CommonData.getInstance().initializeMobileAds(context);
    }

    public void PreHeightBannerView() {
        try {
            ViewGroup.LayoutParams params = adManager.bannerContainer.getLayoutParams();
            // Reserves the height of the legacy smart banner before the ad loads; any failure
            // leaves the layout unchanged.
            params.height = AdSize.SMART_BANNER.getHeightInPixels(adManager.bannerContainer.getContext());
            adManager.bannerContainer.setLayoutParams(params);
        } catch (Exception ex) {

        }
    }

    public void loadAdManager(LifecycleOwner owner, View view) {
        try {
            if (!triggered && view != null) {
                triggered = true;
                // Adding an observer to an owner past CREATED replays the missed events, so
                // AdManager.onCreate, and with it loadAd, runs here.
                owner.getLifecycle().addObserver(adManager);


                Interstitial.getInstance(view.getContext()).onCreate();
                NativeAdManager.Shared.loadAd(view.getContext());

            }
        } catch (Exception e) {

        }
    }
}
