package com.taldario.sport

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.google.accompanist.themeadapter.appcompat.AppCompatTheme
import com.taldario.oggi_in_tv.AdViewComposableContainer
import com.taldario.oggi_in_tv.R
import com.taldario.oggi_in_tv.SubApp

class MainViewContainer() : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Throws ClassCastException if the application is not a SubApp.
        val cfg = (application as SubApp).currentConfiguration

        val tema = cfg.tema

        if (tema == 1) {
            // Theme value 1 selects the dark style, and force=true overrides attributes already
            // set. This must run before setContent so the content reads the dark attributes.
            this.theme.applyStyle(R.style.AppThemeDark, true)
        }

        // Deep link passed through the intent extras, empty when missing
        val deepLink = intent.extras?.getString("deepLink") ?: ""

        setContent {
            AppCompatTheme {
                AdViewComposableContainer(tema) {
                    ViewContainer(tema, deepLink = deepLink) {
                        // The content's close callback ends this activity.
                        finish()
                    }
                }
            }
        }
    }
}
