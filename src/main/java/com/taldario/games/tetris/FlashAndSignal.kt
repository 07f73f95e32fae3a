/*
 * Blinks an alpha flag off and on three times in 100 ms steps, about 600 ms, then signals
 * completion.
 */
package com.taldario.games.tetris

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay

suspend fun flashAndSignal(alphaAnimationState: MutableState<Boolean>, channel: Channel<Boolean>) {
    repeat(3) {
        alphaAnimationState.value = false
        delay(100)
        alphaAnimationState.value = true
        delay(100)
    }
    alphaAnimationState.value = false
    // Sent only after the flag is left false; send suspends until the channel accepts it.
    channel.send(true)
}
