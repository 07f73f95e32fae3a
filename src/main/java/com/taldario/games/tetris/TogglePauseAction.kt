package com.taldario.games.tetris

import androidx.compose.runtime.MutableState

/** Action object: inverts [pause] on each invocation. */
class TogglePauseAction(private val pause: MutableState<Boolean>) : () -> Unit {
    /**
     * Reads the current value on each call, so two calls restore the original state.
     */
    override fun invoke() { pause.value = !pause.value }
}
