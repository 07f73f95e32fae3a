/*
 * Activity that applies the dark style when the app configuration asks for it, logs a view event
 * tagged with the "partOf" extra, then shows ViewContainer wrapped in AppCompatTheme and
 * AdViewComposableContainer.
 */
package com.taldario.data_viewer

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.google.accompanist.themeadapter.appcompat.AppCompatTheme
import com.taldario.oggi_in_tv.AdViewComposableContainer
import com.taldario.oggi_in_tv.R
import com.taldario.oggi_in_tv.SubApp
import com.taldario.oggi_in_tv._Api

class MainViewContainer: ComponentActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val tema = (application as SubApp).currentConfiguration.tema
        // Only tema 1 switches to the dark style, and this runs before setContent so
        // AppCompatTheme reads it.
        if (tema == 1)
            theme.applyStyle(R.style.AppThemeDark,  true)
        val extras = intent.extras
        // Without a "partOf" extra, the event name ends at the slash.
        _Api.LogEvent(this, "data_viewer/${extras?.getString("partOf") ?: ""}",  "view")
        setContent {
            AppCompatTheme {
                AdViewComposableContainer(tema) {
                    // The callback closes this activity.
                    ViewContainer(tema, extras?.getString("partOf") ?: ""){finish()}
                }
            }
        }
    }
}
