/*
 * Callback that holds a row, its position and the whole list, and passes them to the row's
 * detail-opening method when invoked.
 */
package com.taldario.oggi_in_tv

import android.app.Activity
import android.content.Context

internal class OpenDetailAction(
    private val row: Fragment_Cerca_Struct,
    private val activity: Activity,
    private val context: Context,
    private val index: Int,
    private val list: List<Fragment_Cerca_Struct>
) : () -> Unit {
    override fun invoke() {
        row.openDetail(activity, context, index, list)
    }
}
