/*
 * Holds one shared lambda that ignores its Int index, so every lazy-list item draws the same
 * placeholder card.
 */
package com.taldario.oggi_in_tv

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal object ComposableSingletonsView_Detail_Compose_SimilarKt {
    public val placeholderItem: @Composable LazyItemScope.(Int) -> Unit =
        @Composable { it: Int ->
            View_Detail_Compose_Similar_Card_Placeholder()
        }

}
