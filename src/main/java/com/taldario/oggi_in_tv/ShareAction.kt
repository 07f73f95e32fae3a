/*
 * Opens the system share chooser with the detail's link as plain text, reading the data state's
 * value at the moment the action runs.
 */
package com.taldario.oggi_in_tv

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState

private class ShareAction(
    private val data: MutableState<TopMoviesTvDetail>,
    private val context: Context,
) : () -> Unit {
    override operator fun invoke() {
        // ---------------- Share Link --------------------
        val myIntent = Intent(Intent.ACTION_SEND)
        myIntent.setType("text/plain")

        val shareBody: String = data.value.link
        myIntent.putExtra(Intent.EXTRA_SUBJECT, "")
        myIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
        // createChooser shows the picker every time instead of going straight to a default share
        // target.
        context.startActivity(Intent.createChooser(myIntent, "Condividi su"))
    }
}
