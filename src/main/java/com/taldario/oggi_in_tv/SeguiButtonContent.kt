/*
 * A composable that draws ViewDetailSeguiButton from the detail's current value and data object,
 * read each time Content composes.
 */
package com.taldario.oggi_in_tv

import androidx.compose.runtime.Composable

class SeguiButtonContent constructor(private val detail: View_Detail) {
    @Composable
    fun Content() {
        ViewDetailSeguiButton(
            detail.current,
            detail.dataObj
        )
    }
}
