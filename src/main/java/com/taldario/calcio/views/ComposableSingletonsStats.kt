package com.taldario.calcio.views

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Lazy list item that only adds 20dp of vertical space
internal val statsSpacerItem: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(20.dp))
}
