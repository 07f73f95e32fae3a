/*
 * Turns each emitted board type name into a column count taken from the current game data.
 */
package com.taldario.games.tetris

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

class ColumnNumberCollector(
    private val gameData: MutableState<TetrisStruct?>,
    private val colNumber: MutableState<Int>
    ) : FlowCollector<String> {
    override suspend fun emit(boardType: String) {
        // The first size with a matching type wins; an unknown type or null gameData leaves
        // colNumber unchanged.
        gameData.value?.boardSize?.firstOrNull { it.type == boardType }?.let { size ->
            colNumber.value = size.size
        }
    }
}
