// Stand-in for Google Mobile Ads (play-services-ads): no registry here serves it.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
