/*
 * Sets up Amazon Publisher Services for banners. init registers one slot group, named by
 * smartBannerGroup, holding a 320x50 and a 728x90 slot. setVendors sets the Google CMP flavor,
 * explicit consent and a fixed vendor list, but only for a few device countries.
 * CommonData.initializeMobileAds calls both once, before AdManager builds a banner request under
 * the same group name.
 */
package com.taldario.common;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdSize;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Locale;

public class APSManager {
    /**
     * AdManager passes this same name to DTBAdUtil when it builds the banner request bundle, so
     * the two must stay equal.
     */
    public static final String smartBannerGroup = "aps-banner";

    private static final String TAG = "APSManager";


    public static void init(){
        AdRegistration.SlotGroup slotGroup = new AdRegistration.SlotGroup(APSManager.smartBannerGroup);
        DTBAdSize _320x50 =
                new DTBAdSize(320, 50, Constants.APS_BANNER_320_50);
        slotGroup.addSlot(_320x50);

        DTBAdSize _728x90 =
                new DTBAdSize(728, 90, Constants.APS_BANNER_728_90);
        slotGroup.addSlot(_728x90);

        AdRegistration.addSlotGroup(slotGroup);
    }

    //Impostare i vendor
    public static void setVendors() {
        // Any exception here ends silently with no consent or vendor settings applied. For
        // example, getISO3Country throws MissingResourceException when the locale has no
        // three-letter country code.
        try {
            String ITA_3codes = Locale.getDefault().getISO3Country();
            String ITA_codes = "ITA\n" +
                    "DEU\n" +
                    "AUT\n" +
                    "ESP";

            // Every list entry is exactly three letters on its own line, and an ISO3 code has no
            // newline. So the substring test only matches a whole entry, for example "DEU". The
            // empty check is needed because an empty code would match any string.
            if (!ITA_3codes.isEmpty() && ITA_codes.contains(ITA_3codes)) {
                AdRegistration.setCMPFlavor(AdRegistration.CMPFlavor.GOOGLE_CMP);
                AdRegistration.setConsentStatus(AdRegistration.ConsentStatus.EXPLICIT_YES);
                ArrayList<Integer> vendorList = new ArrayList<>();

                String vend = "[1651,1095,479,1631,178,2464,167,2079,575,1716,492,2299,432,609,440,12,1236,70,2575,348,981,2202,2506,7,1791,340,2170,1872,1362,15,350,2078,229,2415,2568,259,2121,540,2357,2059,1577,2526,1051,253,2072,2783,1834,486,358,1858,153,2706,933,2253,363,1451,1211,2780,2441,1733,987,817,1503,588,1344,1669,2373,336,165,1313,311,108,1902,1250,35,827,590,442,414,1212,1170,574,2779,2586,294,1517,932,528,1063,126,1878,1889,184,1449,1892,1423,359,317,1028,1652,571,776,1100,188,1127,93,2777,782,1958,2624,2776,1735,1029,1514,48,1684,271,313,1301,134,1097,1047,162,1415,1276,1365,2127,2709,338,1201,415,236,62,1960,89,1048,494,495,274,209,161,122,1753,1509,2311,1205,1870,221,1570,723,1598,149,2437,624,196,459,1765,2192,1248,2012,1241,449,2677,1126,314,2649,1896,316,1922,1171,537,1547,2663,448,398,80,323,2382,595,438,1232,2290,976,991,482,1520,241,864,2778,86,2310,2571,22,1831,66,154,2531,2346]";

                // Gson parses the literal as a JSON integer array; the null check guards against
                // Gson returning null instead of an array.
                int[] arr = new Gson().fromJson(vend, int[].class);
                if (arr != null)
                    for (int i =0;i<arr.length;i++)
                        vendorList.add(arr[i]);

                AdRegistration.setVendorList(vendorList);
            }
        }catch (Exception ex) {

        }
    }
}
