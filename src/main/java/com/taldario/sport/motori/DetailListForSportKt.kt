package com.taldario.sport.motori

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.core.database.b
import com.google.accompanist.placeholder.PlaceholderHighlight
import com.google.accompanist.placeholder.placeholder

// Fading grey placeholder row shown in place of a detail item.
internal val detailListPlaceholderItem: @Composable LazyItemScope.(Int) -> Unit = { _ ->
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
