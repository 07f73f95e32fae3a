// Stand-in for Google Mobile Ads (play-services-ads): no registry here serves it.
package com.google.ads.mediation.admob;

/** Only named as the key of the AdMob network extras. */
public final class AdMobAdapter {
}
