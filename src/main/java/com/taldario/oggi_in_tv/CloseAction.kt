/*
 * A function object whose invocation just runs the given close callback.
 */
package com.taldario.oggi_in_tv

private class CloseAction(private val onClose: () -> Unit) : () -> Unit {
    override operator fun invoke() {
        onClose()
    }
}
