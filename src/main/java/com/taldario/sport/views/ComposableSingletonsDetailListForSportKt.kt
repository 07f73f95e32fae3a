/*
 * Supplies a loading placeholder for a lazy list of detail cards as a single composable lambda
 * stored in an object, so every use shares the one instance created when the object is first
 * accessed.
 */
package com.taldario.sport.views

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.google.accompanist.placeholder.PlaceholderHighlight
import com.google.accompanist.placeholder.placeholder

/**
 * The lambda ignores the item index, so every placeholder card is identical, and its signature
 * fits LazyListScope.items(count) item content. The 150dp height is set before the padding, so the
 * drawn card is 136dp tall and 20dp narrower than the row, and the rounded clip follows that
 * padded area.
 */
internal object ComposableSingletonsDetailListForSportKt {
    // Fading grey placeholder card shown for each list item while content loads
    @Suppress("ktlint:standard:function-naming", "ktlint:standard:property-naming")
    val lambda_1: @Composable LazyItemScope.(Int) -> Unit =
        { _: Int ->
            Box(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .height(150.dp)
                        .padding(horizontal = 10.dp, vertical = 7.dp)
                        .clip(RoundedCornerShape(15.dp))
                        .placeholder(
                            visible = true,
                            color = Color.Gray.copy(alpha = 0.1f),
                            highlight = PlaceholderHighlight.fade(highlightColor = Color.Gray.copy(alpha = 0.2f)),
                        ),
            )
        }
}
