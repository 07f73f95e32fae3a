/*
 * Serializable board-size record; the defaults let decoding omit any field.
 */
package com.taldario.games.tetris

import kotlinx.serialization.Serializable

@Serializable
data class BoardSizeStruct(
    val type: String = "",
    val title: String = "",
    val size: Int = 0
)
