/*
 * Shows a football detail screen for a value passed in the launching intent. The activity reads a
 * theme number from the application's configuration and logs a view event. It then composes an ad
 * container holding the detail content, with a top bar laid over it. The bar's back button
 * finishes the activity, and destruction notifies the shared native ad manager.
 */
package com.taldario.calcio

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.google.accompanist.themeadapter.appcompat.AppCompatTheme
import com.taldario.common.ComposeThemeColor
import com.taldario.common.NativeAdManager
import com.taldario.oggi_in_tv.AdViewComposableContainer
import com.taldario.oggi_in_tv.R
import com.taldario.oggi_in_tv.SubApp
import com.taldario.oggi_in_tv._Api

class Detail : ComponentActivity() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        val tema = (this.application as SubApp).currentConfiguration.tema
        // Theme 1 applies the dark style, before setContent, so the style is in place when content
        // is composed.
        if(tema == 1){
            this.theme.applyStyle(R.style.AppThemeDark, true)
        }
        // A missing extra becomes an empty string, so the logged event is "calcioDetail/" and
        // DetailContainer receives "".
        val value = this.intent.extras?.getString("value") ?: ""
        _Api.LogEvent(this, "calcioDetail/${value}", "view")
        setContent() {
        AppCompatTheme {
            AdViewComposableContainer(tema) {
                // Box stacks its children in order, so the top bar, added after DetailContainer,
                // is drawn on top of it.
                Box(Modifier.fillMaxSize().background(color = ComposeThemeColor.Shared.color(tema, "bgContent"))){
                    DetailContainer(theme = tema, value = value)
                    ViewContainerTopBar{finish()}
                }
            }
        }
        }
    }

    public override fun onDestroy(){
        // The shared native ad manager is told first, then the base activity's own teardown runs.
        NativeAdManager.Shared.onDestroy()
        super.onDestroy()
    }
}

@Composable
fun ViewContainerTopBar(onClose : () -> Unit){
  // A transparent background and zero elevation let the content underneath show through the bar.
  // Both icon tints use theme 0 whatever the activity's theme is.
  TopAppBar(
    title = { 
        Icon(
            painter = painterResource(id = R.drawable.ic_outline_sports_soccer_24),
            contentDescription = "Calcio",
            tint = ComposeThemeColor.Shared.color(0, "onBackground")
        )
    },
    navigationIcon = { IconButton(onClick = onClose) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_outline_arrow_back_ios_24),
                        tint = ComposeThemeColor.Shared.color(0, "onPrimary"),
                        contentDescription = "Close"
                    )
                } },
    backgroundColor = Color.Transparent,
    elevation = 0.dp
  )
}
