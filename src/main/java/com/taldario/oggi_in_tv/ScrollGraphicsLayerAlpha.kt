/*
 * Fades a layer out as scrolling grows, from opaque at zero to transparent at 500 scroll pixels;
 * for example, 250 gives 0.5.
 */
package com.taldario.oggi_in_tv

import androidx.compose.foundation.ScrollState
import androidx.compose.ui.graphics.GraphicsLayerScope
import kotlin.math.min

private class ScrollGraphicsLayerAlpha(private val scrollState:ScrollState) : (GraphicsLayerScope) -> Unit {
    override operator fun invoke(graphicsLayer: GraphicsLayerScope) {
        graphicsLayer.alpha = min(1f, 1 - (scrollState.value / 500f));
    }
}
