/*
 * Builds one filter chooser per lazy-list index: the index picks a label from allowedFiltersList,
 * the label is looked up in allowedFiltersMap for its key, and both go to
 * CustomPersonalizedPageViewChooser with the shared data, filter and loading states.
 */
package com.taldario.oggi_in_tv

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class FilterChooserItem(
    val allowedFiltersList: List<String>,
    val allowedFiltersMap: Map<String, String>,
    val theme: Int,
    val data: MutableState<List<CustomPersonalizedPageStruct.Data>?>,
    val currentFilter: MutableState<String>,
    val loading: MutableState<Boolean>
) {

    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        // An out-of-range index gives null, and then no chooser is drawn.
        val label = allowedFiltersList.getOrNull(index)
        if (label != null) {
            // Only filters that have an entry in the map get a chooser
            val keyLabel = allowedFiltersMap[label]
            if (keyLabel != null) {
                CustomPersonalizedPageViewChooser(theme, label, keyLabel, data, currentFilter, loading)
            }
        }
    }
}
