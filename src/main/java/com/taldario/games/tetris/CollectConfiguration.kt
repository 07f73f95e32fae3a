/*
 * Suspends while collecting the stored configuration, writing each non-null struct into gameData
 * through GameDataCollector.
 */
package com.taldario.games.tetris

import android.content.Context
import androidx.compose.runtime.MutableState

suspend fun collectConfiguration(
    context: Context,
    gameData: MutableState<TetrisStruct?>
) {
    SettingsApi.Shared.getConfiguration(context).collect(GameDataCollector(gameData))
}
