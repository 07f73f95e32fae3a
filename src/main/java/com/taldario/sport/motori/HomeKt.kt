package com.taldario.sport.motori

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.core.database.b
import com.google.accompanist.placeholder.PlaceholderHighlight
import com.google.accompanist.placeholder.placeholder

// Fading grey placeholder cell shown in place of a grid item.
internal val homePlaceholderItem: @Composable LazyGridItemScope.(Int) -> Unit = { _ ->
    val modifier =
        b.e(7, Modifier.fillMaxWidth().height(110.dp))
            .padding(5.dp)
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
