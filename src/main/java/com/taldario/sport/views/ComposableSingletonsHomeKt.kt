/*
 * Supplies a loading placeholder for lazy grid cells as one composable lambda held in an object,
 * so the same instance is reused wherever it is passed.
 */
package com.taldario.sport.views

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.google.accompanist.placeholder.PlaceholderHighlight
import com.google.accompanist.placeholder.placeholder

/**
 * Each grid cell ignores its index and draws the same fading tile, and visible is fixed to true,
 * so hiding the tile means no longer composing this lambda. Unlike the list cards, clip comes
 * before padding here: the 7dp rounding clips the full 110dp cell, and the placeholder is drawn
 * inset by 5dp on each side, leaving an area 100dp tall.
 */
internal object ComposableSingletonsHomeKt {
    // Fading grey placeholder tile shown for each grid item while content loads
    @Suppress("ktlint:standard:function-naming", "ktlint:standard:property-naming")
    val lambda_1: @Composable LazyGridItemScope.(Int) -> Unit =
        { _: Int ->
            Box(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .height(110.dp)
                        .clip(RoundedCornerShape(7.dp))
                        .padding(5.dp)
                        .placeholder(
                            visible = true,
                            color = Color.Gray.copy(alpha = 0.1f),
                            highlight = PlaceholderHighlight.fade(highlightColor = Color.Gray.copy(alpha = 0.2f)),
                        ),
            )
        }
}
