package com.taldario.calcio

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

// Banner sizes offered to AdaptiveBannerAd, in dp
enum class GoogleBannerAdSize(val width: Int, val height: Int) {
    MEDIUM_RECTANGLE(300, 250)
}

// Google banner of the given unit and size, loaded once when the view is created
@Composable
fun AdaptiveBannerAd(unitId: String, size: GoogleBannerAdSize) {
    AndroidView(modifier = Modifier.fillMaxWidth(), factory = { context ->
        AdView(context).apply {
            setAdUnitId(unitId)
            setAdSize(AdSize(size.width, size.height))
            loadAd(AdRequest.Builder().build())
        }
    })
}
