/*
 * Looks up the board-size setting and streams it into colNumber through ColumnNumberCollector;
 * when gameData is null nothing is collected.
 */
package com.taldario.games.tetris

import android.content.Context
import androidx.compose.runtime.MutableState

suspend fun collectColumnNumber(
    context: Context,
    gameData: MutableState<TetrisStruct?>,
    colNumber: MutableState<Int>
) {
    gameData.value?.let { data ->
        SettingsApi.Shared.getSize(context,data.defaultBoardSize).collect(ColumnNumberCollector(gameData,colNumber))
    }
}
