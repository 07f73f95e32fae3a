/*
 * Keeps three composable lambdas as single shared instances: a fixed text label for a RowScope
 * slot, and two lazy-list items that each add 100 dp of empty height.
 */
package com.taldario.oggi_in_tv

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object ComposableSingletonsTopMoviesTvFilterDialogKt {
    public val removeFiltersLabel: @Composable RowScope.() -> Unit =
        @Composable { Text("Rimuovi filtri") }

    /**
     * This has the same body as watchOnBottomSpacer but is a separate value, so changing one
     * height leaves the other unchanged.
     */
    public val genresBottomSpacer: @Composable LazyItemScope.() -> Unit =
        @Composable { Spacer(modifier = Modifier.height(height = 100.dp)) }

    public val watchOnBottomSpacer: @Composable LazyItemScope.() -> Unit =
        @Composable {
            Spacer(modifier = Modifier.height(height = 100.dp))
        }

}
