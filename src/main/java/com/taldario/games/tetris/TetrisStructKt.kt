@file:JvmName("TetrisStructKt")

package com.taldario.games.tetris

import android.content.Context

fun TetrisStruct.text(context: Context, rif: String): String = run {
    // Reads key rif + "_it"; a missing entry returns rif unchanged.
    return@run translationsMap[rif+"_it"] ?: rif
}
