/*
 * Singleton zero-argument callback that does nothing, for places needing a non-null action.
 */
package com.taldario.oggi_in_tv

internal object NoOpAction : () -> Unit {
    override fun invoke() {}
}
