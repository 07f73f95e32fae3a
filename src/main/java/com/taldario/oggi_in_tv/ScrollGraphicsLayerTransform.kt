/*
 * Fades a layer out over 600 scroll pixels while shifting it upward by a tenth of the scroll
 * distance.
 */
package com.taldario.oggi_in_tv

import androidx.compose.foundation.ScrollState
import androidx.compose.ui.graphics.GraphicsLayerScope
import kotlin.math.min

private class ScrollGraphicsLayerTransform(private val scrollState:ScrollState) : (GraphicsLayerScope) -> Unit {
    override operator fun invoke(graphicsLayer: GraphicsLayerScope) {
        graphicsLayer.alpha = min(1f, 1 - (scrollState.value / 600f));
        // For example, a scroll of 300 moves the layer up by 30 pixels.
        graphicsLayer.translationY = -scrollState.value * 0.1f;
    }
}
