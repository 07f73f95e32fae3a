/*
 * Draws fixed-size skeleton shapes for a lazy list while real content is absent: one centered
 * header bar and one full-width row per item. Each lambda builds a sized Modifier and then applies
 * the accompanist placeholder with visible fixed to true, so the grey fill and fading highlight
 * are always drawn. The row lambda ignores its Int index, so every row looks the same. Neither
 * lambda holds state.
 */
package com.taldario.sport.motori

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.core.database.b
import com.google.accompanist.placeholder.PlaceholderHighlight
import com.google.accompanist.placeholder.placeholder

// Centered fading placeholder shown in place of the list header.
internal val listHeaderPlaceholder: @Composable LazyItemScope.() -> Unit = {
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        // Padding comes before width and height in the chain, so it adds 10 dp around the 250 by
        // 50 dp bar rather than shrinking it, and the outer Box centers that 270 dp wide block.
        val modifier =
            b.e(35, Modifier.padding(10.dp).width(250.dp).height(50.dp))
        // This Box has no content of its own, so what shows is only the placeholder's grey fill
        // with a fading highlight.
        Box(
            modifier.placeholder(
                visible = true,
                color = Color.Gray.copy(alpha = 0.10f),
                highlight =
                    PlaceholderHighlight.fade(
                        highlightColor = Color.Gray.copy(alpha = 0.20f),
                    ),
            )
        )
    }
}

// Fading grey placeholder row shown in place of a list item.
internal val listPlaceholderItem: @Composable LazyItemScope.(Int) -> Unit = { _ ->
    val modifier =
        b.e(15, Modifier.fillMaxWidth().height(150.dp).padding(horizontal = 10.dp, vertical = 7.dp))
    Box(
        modifier.placeholder(
            visible = true,
            color = Color.Gray.copy(alpha = 0.10f),
            highlight =
                PlaceholderHighlight.fade(
                    highlightColor = Color.Gray.copy(alpha = 0.20f),
                ),
        )
    )
}
