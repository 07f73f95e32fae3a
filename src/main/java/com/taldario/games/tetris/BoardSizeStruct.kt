package com.taldario.games.tetris

/**
 * Every field has a default, so it can be built with no arguments.
 */
data class BoardSizeStruct(
    val type: String = "",
    val title: String = "",
    val size: Int = 0
)
