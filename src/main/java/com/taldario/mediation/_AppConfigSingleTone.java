/*
 * Holds app-wide ad and navigation state in a single instance created on first use. The first
 * getInstance call registers fixed test-device identifiers with the Google Mobile Ads and Facebook
 * Audience Network SDKs. Callers queue one pending action with SetNext and later run it with
 * GoNext. The premium status passed to setPremium decides whether loadBanner allows a banner, and
 * it is kept in static fields.
 */
package com.taldario.mediation;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.taldario.oggi_in_tv._AppInterface;

import android.util.Log;

import java.util.Arrays;

public class _AppConfigSingleTone {

    private static _AppConfigSingleTone instance;
    /**
     * Both flags are static and start false. loadBanner reads them and setPremium writes both.
     */
    private static Boolean HasPremium = Boolean.FALSE;
    private static Boolean DidCheckPremium = Boolean.FALSE;

    private _AppInterface delegate = null;
    private _AppInterface deelay_delegate = null;

    public Boolean setWithDeelay = Boolean.FALSE;

    private _AppConfigSingleTone() {
    }

    /**
     * Creates the instance on the first call only. The test-device registration runs once with it,
     * and later calls return the existing instance with no other effect.
     */
    public static _AppConfigSingleTone getInstance() {
        if (instance == null) {
            instance = new _AppConfigSingleTone();

            RequestConfiguration configuration = new RequestConfiguration.Builder()
                    .setTestDeviceIds(Arrays.asList(
                            "B2ED0740725548C540179479FD101616",
                            "86C26879A55A6C1CF37091AA7F14663D",
                            "3E5CCEB8C1ABA4C64E1CD686BBBE0788",
                            "8693269208BE4B1A3AC4A3508F2B6085",
                            "40A48B73CF77C21D64E71187DAB8D7A8",
                            "8D5F03C4F6262606B73F4B080E6DAC90",
                            "9D21A444E6D09E6719DEBA86824E3C60",
                            "8DDCEB2361B55C89561CCDD715A9F6EA",
                            "9914808F42B135812D62972B220621D8",
                            "5DADE8992E9EADA2D5B5AA54F0C72303",
                            "B244EE2F4C8FED9B3E504C37DCC678B8",
                            "841FF4B9217CB44DA1FF205C67E5F8FB",
                            "F946F11943EF21875EE2B879FC674A99",
                            "DB9850ECCB3A8140DDAB7F78960D534D",
                            "3ECE98BDABB9D68852EE69AEDC96FFDC"
                    ))
                    .build();
            MobileAds.setRequestConfiguration(configuration);

            AdSettings.addTestDevice("062326c0274a5a0819707411fc6f00ef");
            AdSettings.addTestDevice("5ea61ffb35f9b56af38998d2ec5fcb58");
            AdSettings.addTestDevice("4c5ebd92-8e2e-4b7e-acf6-3d037c213a0a");
            AdSettings.addTestDevice("4f980cf9-da16-47e9-bb22-0edc553a26ee");
            AdSettings.addTestDevice("fd5c9b4f-4745-4885-b60b-3cc58008f741");
            AdSettings.addTestDevice("3b09b96b-dbe2-432b-b84e-783471bd837c");
            AdSettings.addTestDevice("8bbd783b-951d-452e-ae93-336e75f29135");
            AdSettings.addTestDevice("7240776a-4b13-4b34-8300-3bf6b2a72654");
            AdSettings.addTestDevice("5cb99e69-960d-4fba-b786-ff703b280692");
        }
        return instance;
    }

    /**
     * Runs the pending action at most once. The action is cleared before OpenView runs, and the
     * delay flag is reset after OpenView returns; if OpenView throws, the exception is logged and
     * the action is not kept pending.
     */
    public void GoNext() {
        try {
            if (delegate != null) {
                _AppInterface next = delegate;
                delegate = null;
                next.OpenView();
                setWithDeelay = false;
            }
        } catch (Exception e) {
            Log.e("_AppConfigSingleTone", "OpenView failed", e);
        }
    }

    /**
     * Returns false until setPremium has been called, and after that returns true only for users
     * without premium, so no banner loads before the premium check finishes. Example:
     * setPremium(false) followed by loadBanner() gives true.
     */
    public Boolean loadBanner() {
        if (DidCheckPremium) {
            return !HasPremium;
        }
        return false;
    }

    /**
     * hasPremium must not be null, because loadBanner unboxes it when negating.
     */
    public void setPremium(Boolean hasPremium) {
        HasPremium = hasPremium;
        DidCheckPremium = true;
    }

    public void SetDeelayNext(_AppInterface delegate) {
        this.deelay_delegate = delegate;
    }

    /**
     * Replaces any action still pending, so only the latest one runs at the next GoNext.
     */
    public void SetNext(_AppInterface delegate) {
        this.delegate = delegate;
    }

    /**
     * The flag stays true until GoNext runs a pending action to completion.
     */
    public void SetWithDelay() {
        this.setWithDeelay = true;
    }
}
