/*
 * Callback that asks for a new search by incrementing a counter state that observers can key on.
 */
package com.taldario.oggi_in_tv

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

internal class SearchAgainAction(
    private val searchAgain: MutableState<Long>,
    private val query: MutableState<TextFieldValue>
) : () -> Unit {
    override fun invoke() {
        // Only an exactly empty query is skipped; whitespace still counts.
        if (query.value.text != "") {
            searchAgain.value++
        }
    }
}
