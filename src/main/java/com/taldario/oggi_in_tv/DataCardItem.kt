/*
 * Renders one entry of a content list as a card inside a lazy list, passing the shared filter,
 * data-type and page state through to CustomPersonalizedPageViewCard.
 */
package com.taldario.oggi_in_tv

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class DataCardItem(
    val dataContent: List<CustomPersonalizedPageStruct.Data>,
    val theme: Int,
    val currentFilter: MutableState<String>,
    val currentDataType: MutableState<String>,
    val dataAll: MutableState<CustomPersonalizedPageStruct?>
) {

    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        // getOrNull lets an out-of-range index draw nothing instead of throwing.
        val ex = dataContent.getOrNull(index)
        if (ex != null) {
            CustomPersonalizedPageViewCard(theme, ex, index, dataContent, currentFilter, currentDataType, dataAll)
        }
    }
}
