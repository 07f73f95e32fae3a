/*
 * Holds Tetris settings decoded by kotlinx.serialization and looks up display text by key.
 */
package com.taldario.games.tetris

import android.content.Context
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field except increaseLevelEveryRow has a default, so input must supply it; shape colors
 * are read from "ShapesColor".
 */
@Serializable
data class TetrisStruct(
    val speeds : List<Long> = listOf(),
    val increaseLevelEveryRow : Int,
    val boardSize : List<BoardSizeStruct> = listOf(),
    val defaultBoardSize : String = "",
    @SerialName("ShapesColor") val shapesColor : List<String> = listOf(),
    val translationsMap : Map<String, String> = mapOf()
)

fun TetrisStruct.text(context: Context, rif: String): String = run {
    /**
     * For rif "score", returns translationsMap["score_it"], or "score" itself when absent.
     */
    return@run translationsMap[rif+"_it"] ?: rif
}
