// Stand-in for Amazon APS (DTB SDK): no registry here serves it.
package com.amazon.device.ads;

import android.content.Context;

import java.util.List;

/** Takes the APS set-up calls and keeps nothing: no APS bid is ever made. */
public final class AdRegistration {
    private static final AdRegistration INSTANCE = new AdRegistration();

    private AdRegistration() {
    }

    public static AdRegistration getInstance(String appId, Context context) {
        return INSTANCE;
    }

    public static void setAdNetworkInfo(DTBAdNetworkInfo adNetworkInfo) {
    }

    public static void setMRAIDSupportedVersions(String[] versions) {
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) {
    }

    public static void addSlotGroup(SlotGroup slotGroup) {
    }

    public static void setCMPFlavor(CMPFlavor flavor) {
    }

    public static void setConsentStatus(ConsentStatus status) {
    }

    public static void setVendorList(List<Integer> vendorList) {
    }

    public enum CMPFlavor { GOOGLE_CMP }

    public enum ConsentStatus { EXPLICIT_YES }

    public static final class SlotGroup {
        public SlotGroup(String name) {
        }

        public void addSlot(DTBAdSize size) {
        }
    }
}
