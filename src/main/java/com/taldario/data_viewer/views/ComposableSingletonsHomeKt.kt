package com.taldario.data_viewer.views

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.taldario.data_viewer.common.BigButtonLoader

/**
 * Item lambdas held once and shared. loaderItem ignores its index, so every loading slot shows an
 * identical BigButtonLoader.
 */
object ComposableSingletonsHomeKt {
  // Placeholder item shown for each index while loading
  internal val loaderItem: @Composable LazyItemScope.(Int) -> Unit = { _ ->
      BigButtonLoader()
  }

  // Bottom spacer item of the list
  internal val bottomSpacerItem: @Composable LazyItemScope.() -> Unit = {
      Spacer(modifier = Modifier.height(100.dp))
  }
}
