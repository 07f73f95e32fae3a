// Stand-in for the Amazon APS AdMob adapter: no registry here serves it.
package com.amazon.admob_adapter;

/** Only named as the key of the APS custom-event extras. */
public final class APSAdMobCustomInterstitialEvent {
}
