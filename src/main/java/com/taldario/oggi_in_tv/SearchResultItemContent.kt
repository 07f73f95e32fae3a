/*
 * Renders one search-result row in a lazy list, preceded by a small native ad when ads are enabled
 * for search and one is ready.
 */
package com.taldario.oggi_in_tv

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.taldario.common.AdNativeComposeView
import com.taldario.common.NativeAdManager

internal class SearchResultItemContent(
    private val resultsData: List<Fragment_Cerca_Struct>,
    private val theme: Int
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // An out-of-range index renders nothing at all.
        val row = resultsData.getOrNull(index) ?: return
        // With listSearchStartAt 3 and listEvery 5, ads go before rows 3, 8 and 13; at row 3 the
        // equality test passes without evaluating the modulo.
        if (NativeAdManager.Shared.showNativeAt("search")
            && index >= NativeAdManager.Shared.configuration.listSearchStartAt
            && (index == NativeAdManager.Shared.configuration.listSearchStartAt
                    || (index - NativeAdManager.Shared.configuration.listSearchStartAt)
                    % NativeAdManager.Shared.configuration.listEvery == 0)
            && NativeAdManager.Shared.HasAdReady()
        ) {
            AdNativeComposeView("small")
        }
        // The row is drawn whether or not an ad precedes it, so ads are added, not swapped in.
        Fragment_Cerca_Results_Row(theme, row, index, resultsData)
    }
}
