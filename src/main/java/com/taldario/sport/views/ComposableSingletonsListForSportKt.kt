/*
 * Supplies two loading placeholders for a lazy list as composable lambdas held in one object: a
 * centred header pill and a repeated card. The header lambda takes no index and suits a single
 * item, while the card lambda takes one and suits items(count).
 */
package com.taldario.sport.views

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.google.accompanist.placeholder.PlaceholderHighlight
import com.google.accompanist.placeholder.placeholder

/**
 * Both placeholders use a grey base at 0.1 alpha with a fade highlight at 0.2 alpha, and both
 * always have visible set to true. The card lambda matches the detail list card exactly: 150dp
 * rows with 10dp horizontal and 7dp vertical padding, which gives a card 136dp tall.
 */
internal object ComposableSingletonsListForSportKt {
    // Centered pill-shaped placeholder shown while the header loads
    @Suppress("ktlint:standard:function-naming", "ktlint:standard:property-naming")
    val lambda_1: @Composable LazyItemScope.() -> Unit =
        {
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.Center,
            ) {
                // Padding comes before width and height, so those sizes apply inside the padding:
                // the box measures 270 by 70dp, and the clipped placeholder is 250 by 50dp. The
                // full-width outer Box with centre alignment keeps this fixed-width pill in the
                // middle of the row.
                Box(
                    modifier =
                        Modifier
                            .padding(10.dp)
                            .width(250.dp)
                            .height(50.dp)
                            .clip(RoundedCornerShape(35.dp))
                            .placeholder(
                                visible = true,
                                color = Color.Gray.copy(alpha = 0.1f),
                                highlight = PlaceholderHighlight.fade(highlightColor = Color.Gray.copy(alpha = 0.2f)),
                            ),
                )
            }
        }

    // Fading grey placeholder card shown for each list item while content loads
    @Suppress("ktlint:standard:function-naming", "ktlint:standard:property-naming")
    val lambda_2: @Composable LazyItemScope.(Int) -> Unit =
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
