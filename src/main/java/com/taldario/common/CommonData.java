/*
 * Process-wide singleton holding a persistent user token and a one-time ad SDK setup. getUserToken
 * caches the token in memory and in default prefs. initializeMobileAds starts Audience Network,
 * APS and Mobile Ads, then posts true to isMobileAdsReady, which AdManager_InsideActivity
 * observes.
 */
package com.taldario.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.MRAIDPolicy;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.taldario.oggi_in_tv.SubApp;

import java.util.UUID;

public class CommonData {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile CommonData INSTANCE;
    public MutableLiveData<Boolean> isMobileAdsReady = new MutableLiveData<>();

    public String userToken = "";
    public boolean initializeMobileAdsStatus = false;
    public static CommonData getInstance() {
        if (INSTANCE == null) {
            synchronized (CommonData.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CommonData();
                }
            }
        }
        return INSTANCE;
    }
    public static void initialize(SubApp app) {

    }

    /**
     * Works on the singleton's field: memory first, then prefs, otherwise a new "<millis>-<uuid>"
     * value that is saved. The append on the second step uses this instance's field, which is the
     * one just set when the method is called through getInstance().
     */
    public String getUserToken(Context context) {
        if (!getInstance().userToken.isEmpty())
            return getInstance().userToken;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Changing this key would make every existing install generate a new token.
        String prefName = "@userToken/v3";
        getInstance().userToken = prefs.getString(prefName, "");
        try {
            if (getInstance().userToken.isEmpty()) {
                getInstance().userToken = String.valueOf(System.currentTimeMillis()) + "-";
                getInstance().userToken = userToken + UUID.randomUUID().toString();

                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(prefName, getInstance().userToken);
                editor.apply();
            }
        } catch (Exception ignored) {
        }
        return getInstance().userToken;
    }

    public void initializeMobileAds(Context context){
        if (initializeMobileAdsStatus)
            return;

        // The flag is set before any SDK call, so a repeated call returns immediately, even when
        // the first call threw.
        initializeMobileAdsStatus = true;

        

        AudienceNetworkAds.initialize(context);

        //Initialize APS
        AdRegistration.getInstance(Constants.APS_APPID, context);
        AdRegistration.setAdNetworkInfo(new DTBAdNetworkInfo(DTBAdNetwork.ADMOB));
        AdRegistration.setMRAIDSupportedVersions(new String[]{"1.0", "2.0", "3.0"});
        AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM);
        // Registers the slot group whose name AdManager passes in its banner request bundle.
        APSManager.init();
        APSManager.setVendors();

        MobileAds.initialize(context, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                    // postValue is used because the callback may arrive off the main thread;
                    // observers receive true on the main thread.
                    isMobileAdsReady.postValue(true);
                }
        });





    }

}
