/*
 * Renders one similar-item cell in a lazy list by index, passing the item, its index and the full
 * similar block to CustomPersonalizedPageViewSimilarCell; indexes past the end render nothing.
 */
package com.taldario.oggi_in_tv

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class SimilarCellItem(
    val dataSimilarBlock: List<CustomPersonalizedPageHomeDataSimilar>,
    val theme: Int
) {

    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        val ex = dataSimilarBlock.getOrNull(index)
        if (ex != null) {
            CustomPersonalizedPageViewSimilarCell(theme, ex, index, dataSimilarBlock)
        }
    }
}
