/*
 * Public non-final ad identifiers. ADMOB_BANNER_UNIT is read by AdManager, the two APS banner
 * slots by APSManager.init, and APS_APPID by CommonData; a value can be reassigned at runtime
 * before the code that reads it runs.
 */
package com.taldario.common;

public class Constants {
    public static String ADMOB_BANNER_NATIVE_UNIT = "YOUR_ADMOB_BANNER_NATIVE_UNIT_ID";
    public static String ADMOB_BANNER_UNIT = "YOUR_ADMOB_BANNER_UNIT_ID";
    public static String ADMOB_INLINE_BANNER_UNIT = "YOUR_ADMOB_INLINE_BANNER_UNIT_ID";

    public static String ADMOB_INT_UNIT = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";

    public static String APS_APPID = "YOUR_APS_APP_ID";
    public static String APS_BANNER_300_250 = "YOUR_APS_BANNER_300_250_SLOT_ID";
    public static String APS_BANNER_320_50 = "YOUR_APS_BANNER_320_50_SLOT_ID";
    public static String APS_BANNER_728_90 = "YOUR_APS_BANNER_728_90_SLOT_ID";
    public static String APS_INT = "YOUR_APS_INTERSTITIAL_SLOT_ID";
}
