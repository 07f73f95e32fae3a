// Stand-in for Google Mobile Ads (play-services-ads): no registry here serves it.
package com.google.android.gms.ads;

/** Every load here ends in this error: no ad is available. */
public final class LoadAdError extends AdError {
    public LoadAdError() {
        super("No fill.");
    }
}
