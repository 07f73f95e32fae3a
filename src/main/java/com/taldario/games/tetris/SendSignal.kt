/*
 * Sends a true signal on the channel, suspending until the channel accepts it.
 */
package com.taldario.games.tetris

import kotlinx.coroutines.channels.Channel

suspend fun sendSignal(channel: Channel<Boolean>) {
    channel.send(true)
}
