/*
 * Copies every emitted trace flag into currentShowTrace, so the newest setting always wins.
 */
package com.taldario.games.tetris

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

class TraceCollector(
    private val currentShowTrace: MutableState<Boolean>
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        currentShowTrace.value = value
    }
}
