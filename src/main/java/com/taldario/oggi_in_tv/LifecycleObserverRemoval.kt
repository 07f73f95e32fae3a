/*
 * Undoes a lifecycle subscription when a Compose DisposableEffect leaves composition: dispose
 * removes the given observer from the given lifecycle.
 */
package com.taldario.oggi_in_tv

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

class LifecycleObserverRemoval(
    private val lifecycle: Lifecycle,
    private val lifecycleObserver: LifecycleEventObserver
) : DisposableEffectResult {

    override fun dispose() {
        lifecycle.removeObserver(lifecycleObserver)
    }

}
