/*
 * Renders one row of a lazy list of similar entries by index, passing the whole list and the theme
 * on to the similar cell composable.
 */
package com.taldario.oggi_in_tv

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class CustomPersonalizedPageSimilarItem(
    private val dataSimilarBlock: List<CustomPersonalizedPageHomeDataSimilar>,
    private val theme: Int
) {

    @Composable
    operator fun invoke(items: LazyItemScope,index: Int) {
        // An index outside the list, such as 5 in a three-entry list, emits nothing.
        val item = dataSimilarBlock.getOrNull(index) ?:return
            //Similar Cell
            CustomPersonalizedPageViewSimilarCell(theme = theme, row = item,index = index, data = dataSimilarBlock)

    }
}
