/*
 * Fades a header in as the content scrolls, reaching full opacity after 500 scroll pixels. It
 * forces 0.3 alpha while loading, or after an error, as long as no title has arrived.
 */
package com.taldario.oggi_in_tv

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.GraphicsLayerScope
import kotlin.math.min

private class HeaderGraphicsLayer(
    private val scrollState:ScrollState,
    private val loading: MutableState<Boolean>,
    private val data: MutableState<TopMoviesTvDetail>,
    private val errorWhileGetting: MutableState<Boolean>,
) : (GraphicsLayerScope) -> Unit {
    override operator fun invoke(graphicsLayer: GraphicsLayerScope) {
        // A scroll of 250 gives 0.5; a scroll of 800 is capped at 1.
        graphicsLayer.alpha = min(1f, scrollState.value / 500f);

        // Dimmed while nothing has been loaded yet
        if(loading.value && data.value.title == "" || errorWhileGetting.value && data.value.title == "") graphicsLayer.alpha = 0.3f
    }
}
