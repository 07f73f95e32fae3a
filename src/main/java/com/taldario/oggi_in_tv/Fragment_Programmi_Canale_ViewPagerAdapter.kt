/*
 * Supplies ViewPager2 with one Fragment_Programmi_Canale_SingleView page per Canale in list, and
 * decides at each page creation whether that page shows a native ad. The decision reads and
 * changes the shared tvGuideShowRules in NativeAdManager.Shared, so the outcome depends on how
 * many pages were created before and when.
 */
package com.taldario.oggi_in_tv

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.taldario.common.NativeAdManager
import com.taldario.utilities.Canale

class Fragment_Programmi_Canale_ViewPagerAdapter(fragment: Fragment, var list: ArrayList<Canale>) : FragmentStateAdapter(fragment){
    override fun getItemCount(): Int {
        // Falls back to 0 pages if reading the size throws.
        var counter = 0
        try {
            counter = list.size
        }catch (ignored: Exception){
        }
        return counter
    }
    override fun createFragment(position: Int): Fragment {


// Get the instance
        val nativeAdManager = NativeAdManager.Shared

        // Show now
        var showNow = false

        // Should i show an ad here?
        if (nativeAdManager.showNativeAt("tvGuide") && nativeAdManager.HasAdReady()){

            // Set the timer
            if (nativeAdManager.configuration.tvGuideShowRules.lastSession < System.currentTimeMillis() - nativeAdManager.configuration.tvGuideShowRules.lastSessionMinTime) {
                // The timestamp is updated on every page created after the minimum gap, whether or
                // not an ad ends up shown.
                nativeAdManager.configuration.tvGuideShowRules.lastSession = System.currentTimeMillis()

                // Update the counter
                val c: Int? = nativeAdManager.configuration.tvGuideShowRules.showAtView.getOrNull(nativeAdManager.configuration.tvGuideShowRules.counterStep)
                // Once counterStep runs past the end of showAtView, getOrNull returns null and no
                // further ad is shown.
                if (c != null) {
                    // Example: with showAtView [2, 5] and counterStepRules 0, two qualifying
                    // creations raise counterStepRules to 2. The third shows an ad and moves
                    // counterStep to 1, whose threshold is 5.
                    if (c <= nativeAdManager.configuration.tvGuideShowRules.counterStepRules) {
                        showNow = true
                        nativeAdManager.configuration.tvGuideShowRules.counterStep = nativeAdManager.configuration.tvGuideShowRules.counterStep + 1
                    }else{
                        nativeAdManager.configuration.tvGuideShowRules.counterStepRules = nativeAdManager.configuration.tvGuideShowRules.counterStepRules + 1
                    }
                }
            }
        }


        // ViewPager2 only asks for positions below getItemCount, so position stays within list.
        return Fragment_Programmi_Canale_SingleView.newInstance(list[position], showNow)

    }
}
