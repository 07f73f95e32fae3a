/*
 * Copies each configuration struct emitted by a flow into the shared game state.
 */
package com.taldario.games.tetris

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

class GameDataCollector(
    private val gameData: MutableState<TetrisStruct?>,
) : FlowCollector<TetrisStruct?> {
    override suspend fun emit(struct: TetrisStruct?) {
        // Null emissions are skipped, so the last non-null struct stays in place.
        struct?.let {
            gameData.value = it
        }
    }
}
