package com.taldario.common

import android.app.Activity
import android.view.LayoutInflater
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.taldario.oggi_in_tv.R
import com.taldario.oggi_in_tv.SubApp

@Composable
fun AdNativeComposeView(type: String) {

    // There will be a value that will carry our ad view
    var templateView: TemplateView? = null
    // Checked once per composition; with no ad ready nothing is drawn and no lifecycle observer is
    // registered.
    if(NativeAdManager.Shared.HasAdReady()) {
        // To manage the ad according to lifecycle events
        val lifecycle = LocalLifecycleOwner.current.lifecycle

        // This utility will help us to consume lifecycle events
        DisposableEffect(lifecycle) {
            // Our observer
            val observer = object: LifecycleEventObserver {


                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {

                    when(event) {
                        // Re-shows the ad when the screen resumes, but only once update has found
                        // the template view.
                        Lifecycle.Event.ON_RESUME -> templateView?.let { view -> NativeAdManager.Shared.showAd(view) }
                        else -> {}
                    }
                }
            }

            // Adding lifecycle consumer
            lifecycle.addObserver(observer)

            // When our DisposableEffect leaves the Composition we have to make sure to clean up
            // setting our value to null and also remove as observer to avoid leaks
            onDispose {
                templateView = null
                lifecycle.removeObserver(observer)
            }
        }

        // factory inflates the layout once; update runs after inflation and may run again, each
        // time looking up native_template and showing the ad.
        AndroidView(
            factory = { context ->



                val activity = context as? Activity
                val mainApplication = activity?.application as? SubApp

                // Dark theme uses the dark small layout; medium is shared by both themes
                if (mainApplication?.currentConfiguration?.tema == 1) {
                    // Any type other than "medium" gets the small layout.
                    if (type == "medium")
                        LayoutInflater.from(context).inflate(R.layout.native_ad_container_medium, null, false)
                    else
                        LayoutInflater.from(context)
                            .inflate(R.layout.native_ad_container_small_dark, null, false)
                } else {
                    // Reached when tema isn't 1, including when the context isn't an Activity or
                    // the application isn't a SubApp, because the safe casts then yield null.
                    if (type == "medium")
                        LayoutInflater.from(context).inflate(R.layout.native_ad_container_medium, null, false)
                    else
                        LayoutInflater.from(context)
                            .inflate(R.layout.native_ad_container_small, null, false)
                }

            },
            modifier = Modifier
                .fillMaxWidth(),
            update = { view ->
                templateView = view.findViewById(R.id.native_template)
                templateView?.let { view -> NativeAdManager.Shared.showAd(view) }
            }
        )
    }

}
