/*
 * Supplies a loading-state cell for a lazy grid: a full-width, 110dp-tall box that is clipped to
 * 7dp rounded corners, inset by 5dp and drawn with a faint gray placeholder that has a fading
 * highlight. The Int index is ignored, so every slot looks the same.
 */
package com.taldario.sport.home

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
import com.google.accompanist.placeholder.fade
import com.google.accompanist.placeholder.placeholder

/**
 * Because the lambda is a val on a singleton object, every use of it gets the same instance rather
 * than a new one each time.
 */
internal object ComposableSingletonsHome {
  // Grid item shown as a fading placeholder while the real content is loading
  internal val placeholderItem: @Composable LazyGridItemScope.(Int) -> Unit = { _ ->
        Box(Modifier.fillMaxWidth().height(110.dp).clip(RoundedCornerShape(7.dp)).padding(5.dp).placeholder(visible = true, color
            = Color.Gray.copy(alpha = 0.1f), highlight =
            PlaceholderHighlight.fade(highlightColor = Color.Gray.copy(alpha = 0.2f))))
      }

}
