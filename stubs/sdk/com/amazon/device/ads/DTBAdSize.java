// Stand-in for Amazon APS (DTB SDK): no registry here serves it.
package com.amazon.device.ads;

public final class DTBAdSize {
    public DTBAdSize(int width, int height, String slotUUID) {
    }
}
