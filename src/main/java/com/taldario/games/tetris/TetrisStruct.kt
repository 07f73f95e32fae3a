package com.taldario.games.tetris

import kotlinx.serialization.Serializable

/**
 * increaseLevelEveryRow has no default, so decoding fails without it; every other field falls back
 * to empty.
 */
@Serializable
data class TetrisStruct(
    val speeds : List<Long> = listOf(),
    val increaseLevelEveryRow : Int,
    val boardSize : List<BoardSize> = listOf(),
    val defaultBoardSize : String = "",
    val ShapesColor : List<String> = listOf(),
    val translationsMap : Map<String, String> = mapOf()
) {
    @Serializable
    data class BoardSize(
        val type : String = "",
        val title : String = "",
        val size : Int = 0
    )
}
