package com.taldario.games.tetris

/**
 * Action that invokes the provided [onClose] callback.
 */
class CloseRequestAction(val onClose: () -> Unit) : () -> Unit {
    /**
     * Forwards the call so this object works wherever a () -> Unit is expected.
     */
    override fun invoke() { onClose() }
}
