/*
 * Holds a mutable list of bricks. Each brick's row, column and removal flag are Compose
 * MutableState, so moving or flagging a brick triggers recomposition, while its index and shape
 * fields are plain vars.
 */
package com.taldario.games.tetris

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset

data class BricksContainer (
    var items: MutableList<Item> = mutableListOf()
) {
    data class Item (
        var row: MutableState<Int> = mutableStateOf(0),
        var col: MutableState<Int> = mutableStateOf(0),
        var itemIndex: Int = 0,
        var shape: Int = 0,
        var shapePoints: List<Offset> = emptyList(),
        var toRemove: MutableState<Boolean> = mutableStateOf(false),
    )
}
