/*
 * Fetches home data and saves it as the configuration; a null result saves nothing.
 */
package com.taldario.games.tetris

import android.content.Context

suspend fun loadHomeConfiguration(
    context: Context
) {
    TetrisApi.Shared.getHomeData(context)?.let {
        SettingsApi.Shared.setConfiguration(context,it)
    }

}
