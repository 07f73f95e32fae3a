// Stand-in for Amazon APS (DTB SDK): no registry here serves it.
package com.amazon.device.ads;

public final class DTBAdNetworkInfo {
    public DTBAdNetworkInfo(DTBAdNetwork network) {
    }
}
