/*
 * Builds a bare View whose keepScreenOn flag keeps the screen awake while it is shown.
 */
package com.taldario.games.tetris

import android.content.Context
import android.view.View

fun createKeepScreenOnView(context: Context): View {
    val view = View(context)
    view.keepScreenOn = true
    return view
}
