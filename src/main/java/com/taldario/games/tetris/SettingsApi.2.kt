package com.taldario.games.tetris

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class SettingsApi {
    companion object Shared {
        /**
         * A failed read emits empty preferences, so callers get defaultBoardSize instead of the
         * flow ending with the error.
         */
        fun getSize(context: Context,defaultBoardSize : String): Flow<String> = context.getDataStoreSettings().data
            .catch { emit(emptyPreferences()) }
            .map { it[TETRIS_SIZE] ?: defaultBoardSize }

        fun getTrace(context: Context): Flow<Boolean> = context.getDataStoreSettings().data
            .catch { emit(emptyPreferences()) }
            .map { it[TETRIS_SHOW_TRACE] ?: false }

        /**
         * Null when no configuration is stored; the stored value is the JSON that setConfiguration
         * writes.
         */
        fun getConfiguration(context: Context): Flow<TetrisStruct?> = context.getDataStoreSettings().data
            .catch { emit(emptyPreferences()) }
            .map {it[TETRIS_CONFIGURATION]?.let{ Json.decodeFromString<TetrisStruct>(it)} }

        suspend fun setConfiguration(context: Context, sk: TetrisStruct) {
            // Encoding happens inside edit, so the key is replaced in a single write.
            context.getDataStoreSettings().edit{ settings ->
                val skJsonString = Json.encodeToString<TetrisStruct>(sk)
                settings[TETRIS_CONFIGURATION] = skJsonString
            }
        }

        suspend fun setSize(context: Context, s: String) {
            context.getDataStoreSettings().edit{ settings ->
                settings[TETRIS_SIZE] = s
            }
        }

        suspend fun setTrace(context: Context, t: Boolean) {
            context.getDataStoreSettings().edit{ settings ->
                settings[TETRIS_SHOW_TRACE] = t
            }
        }
    }
}
