/*
 * Clears forceAnimation after a 200 ms pause, so a forced animation runs only briefly.
 */
package com.taldario.games.tetris

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun resetForceAnimation(forceAnimation: MutableState<Boolean>) {
    delay(200)
    forceAnimation.value = false
}
