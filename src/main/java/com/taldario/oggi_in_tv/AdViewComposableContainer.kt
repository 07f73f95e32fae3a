package com.taldario.oggi_in_tv

import android.view.LayoutInflater
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.taldario.common.AdManager_InsideActivity
import com.taldario.common.ComposeThemeColor

/**
 * Page frame for Compose pages: the content fills the space above the banner. theme is the app's
 * tema (1 dark).
 */
@Composable
fun AdViewComposableContainer(theme: Int, content: @Composable () -> Unit) {
    Column(modifier = Modifier.fillMaxSize().background(ComposeThemeColor.color(theme, "bg"))) {
        Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
            content()
        }
        AdViewComposable(theme)
    }
}

/**
 * Banner slot: AdManager_InsideActivity fills the container once mobile ads are ready and leaves
 * it empty (no height) when banners are off. theme colours the slot like the page behind it.
 */
@Composable
fun AdViewComposable(theme: Int) {
    val lifecycleOwner = LocalLifecycleOwner.current
    AndroidView(
        factory = { context ->
            LayoutInflater.from(context).inflate(R.layout.banner_container, null, false).also {
                AdManager_InsideActivity(context, lifecycleOwner, it)
            }
        },
        modifier = Modifier.fillMaxWidth().background(ComposeThemeColor.color(theme, "bg"))
    )
}
