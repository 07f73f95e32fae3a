package com.taldario.games.tetris

import androidx.compose.runtime.MutableState

/** Action object: pauses the game and opens the settings panel. */
class PauseAndShowSettingsAction(
    private val pause:        MutableState<Boolean>,
    private val showSettings: MutableState<Boolean>
) : () -> Unit {
    /**
     * Only sets both flags to true, so calling it again changes nothing.
     */
    override fun invoke() {
        pause.value        = true
        showSettings.value = true
    }
}
