/*
 * Loads, caches and shows a single native ad, with all state held in the companion object. loadAd
 * throttles requests using lastRequest and the configured refreshRate. Each new ad replaces
 * currentAd, and the old one is queued in toDestroy until onDestroy frees it. showAd puts
 * currentAd into a TemplateView and then asks for the next ad. reloadConfiguration swaps in
 * settings decoded from Remote Config JSON, and the canShow extension counts how many times detail
 * rules allow a show.
 */
package com.taldario.common

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.taldario.oggi_in_tv.SubApp
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * NativeAdManager (Kotlin)
 * Gestisce caricamento e visualizzazione di annunci nativi, configurati
 * tramite Firebase Remote Config.
 */
class NativeAdManager {

    companion object Shared {

        val TAG = "NativeAdManager"
        /**
         * Runs on the main dispatcher, so reloadConfiguration replaces configuration on the main
         * thread.
         */
        val scope = CoroutineScope(Job() + Dispatchers.Main + CoroutineName(TAG))
        var currentAd: NativeAd? = null
        var toDestroy: MutableList<NativeAd> = mutableListOf()

        /**
         * A request is allowed only once refreshRate ms have passed since this value. With
         * refreshRate 60000 and a request at 100000, calls are skipped until 160000.
         */
        private var lastRequest: Long = 0L // timestamp in millisecondi

        var configuration: NativeAdManangerConfigStruct = NativeAdManangerConfigStruct()

        /**
         * The debug flag, a disabled configuration and premium each hide ads; otherwise the answer
         * depends only on whether some ad has loaded.
         */
        fun HasAdReady(): Boolean {
            if (FirebaseRemoteConfig.getInstance().getBoolean("debug")) {
                return false
            }
            if (!configuration.enabled) {
                return false
            }
            if (isPremium()) {
                return false
            }
            return currentAd != null
        }

        fun loadAd(context: Context) {
            // controllo premium
            if (isPremium()) {
                return
            }

            if (FirebaseRemoteConfig.getInstance().getBoolean("debug")) {
                return
            }

            // Until mobile ads report ready, nothing is requested and lastRequest is left
            // unchanged, so a later call can still go through.
            if (CommonData.getInstance().isMobileAdsReady.value != null) {
                // limita la frequenza tra le richieste
                val refreshRateMs = configuration.refreshRate
                if (lastRequest > System.currentTimeMillis() - refreshRateMs) {
                    return
                }

                // rigestro ultima richiesta
                lastRequest = System.currentTimeMillis()

                // push request
                val builder = AdLoader.Builder(context, Constants.ADMOB_BANNER_NATIVE_UNIT)
                // Every successful load pushes the previous ad into toDestroy, so that list grows
                // until onDestroy is called.
                val adLoader = builder.forNativeAd { ad ->
                    // il precedente annuncio verrà distrutto in onDestroy
                    currentAd?.let { toDestroy.add(it) }
                    currentAd = ad
                }
                    .withAdListener(object : AdListener() {
                        override fun onAdFailedToLoad(error: LoadAdError) {
                            // On failure, lastRequest is moved back so the next try waits only
                            // onFailWaitFor. With refreshRate 60000 and onFailWaitFor 10000, a
                            // failure at t sets t-50000, which allows a retry at t+10000.
                            lastRequest = System.currentTimeMillis() - (configuration.refreshRate - configuration.onFailWaitFor)
                        }
                    })
                    .withNativeAdOptions(NativeAdOptions.Builder().build())
                    .build()

                adLoader.loadAd(AdRequest.Builder().build())
            }
        }

        fun onDestroy() {
            // Destroys only the replaced ads; currentAd stays alive so it can still be shown.
            toDestroy.forEach { it.destroy() }
            toDestroy.clear()
        }

        fun showAd(view: TemplateView) {
            // The ad is not cleared after showing, so the same ad can be set on later views until
            // a new one loads.
            currentAd?.let { ad ->
                val application = (view.context as? Activity)?.application
                val tema = (application as? SubApp)?.currentConfiguration?.tema

                // Imposta gli stili in base al tema corrente
                if (tema == 1) {
                    val backgroundColor = Color.parseColor("#000000")
                    val styles = NativeTemplateStyle.Builder()
                        .withMainBackgroundColor(ColorDrawable(backgroundColor))
                        .withPrimaryTextTypefaceColor(Color.WHITE)
                        .withSecondaryTextTypefaceColor(Color.WHITE)
                        .withTertiaryTextTypefaceColor(Color.WHITE)
                        .build()
                    view.setStyles(styles)
                }

                // Imposta l'annuncio e ricarica il prossimo
                view.setNativeAd(ad)
                // Both branches ask for a reload, and either one may be skipped by the throttle.
                loadAd(view.context)
            } ?: loadAd(view.context) // Ricarica se non c'era annuncio
        }

        fun showNativeAt(view: String): Boolean {
            // Matches only whole entries of showOn, so partial names return false.
            return configuration.showOn.contains(view)
        }

        // Controllo premium
        fun isPremium(): Boolean {
            return false
        }

        fun reloadConfiguration() {
            scope.launch {
                try {
                    val sEncoded = FirebaseRemoteConfig.getInstance().getString("nativeConfiguration")
                    // An empty Remote Config value keeps the current configuration.
                    if (sEncoded.isNotEmpty()) {
                        val sData = Json.decodeFromString<NativeAdManangerConfigStruct>(sEncoded)
                        configuration = sData
                    }
                } catch (e: Exception) {
                    // configurazione non valida: si mantiene quella attuale
                }
            }
        }
    }
}

/**
 * Changes the counter on every allowed call. With showForTimes 2, the results are true, true, then
 * false. With zero or less, it never allows a show.
 */
fun NativeAdManangerConfigStructTvDetailRules.canShow(): Boolean {
    if (showForTimesCounter >= showForTimes) {
        return false
    }
    showForTimesCounter += 1
    return true
}
