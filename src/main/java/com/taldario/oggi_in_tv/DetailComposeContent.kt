/*
 * Renders the detail view with the application's current theme, the container held by the
 * reference, and a callback that finishes the screen.
 */
package com.taldario.oggi_in_tv

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import kotlin.jvm.internal.Ref

@Composable
private fun DetailComposeContent(compose: DetailCompose, ids: Ref.ObjectRef<TopMoviesTvDataContainer>) {
    // The close lambda is remembered per compose instance, so recompositions reuse it.
    compose.DetailComposeView(
        (compose.application as SubApp).currentConfiguration.tema,
        ids.element,
        remember(compose) { { compose.finish() } }
    )
}
