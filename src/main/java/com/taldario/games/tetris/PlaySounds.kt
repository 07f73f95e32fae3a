package com.taldario.games.tetris

import android.content.Context
import android.media.MediaPlayer
import com.taldario.oggi_in_tv.R
import kotlinx.coroutines.awaitCancellation

/**
 * Loops the game music until the calling job is cancelled, i.e. until TetrisGameView leaves
 * composition. Nothing plays when the player cannot be created.
 */
suspend fun playSounds(context: Context) {
    val player = MediaPlayer.create(context, R.raw.tetris_music) ?: return
    try {
        player.isLooping = true
        player.start()
        awaitCancellation()
    } finally {
        player.release()
    }
}
