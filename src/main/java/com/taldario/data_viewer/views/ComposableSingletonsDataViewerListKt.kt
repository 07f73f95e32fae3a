/*
 * Supplies one lazy-list item lambda, a fixed 100 dp vertical spacer, that adds blank space where
 * the list places it.
 */
package com.taldario.data_viewer.views

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * As an object property, the lambda is created once, and every use gets the same instance.
 */
object ComposableSingletonsDataViewerListKt {
  // Bottom spacer item of the list
  internal val bottomSpacerItem: @Composable LazyItemScope.() -> Unit = {
      Spacer(modifier = Modifier.height(100.dp))
  }
}
