/*
 * Stores the Tetris settings in one preferences DataStore. The readers return Flows that emit
 * again whenever the stored preferences change, and use a default when a key is missing or the
 * store cannot be read. The suspend setters each write one key in their own edit transaction. The
 * configuration is kept as a JSON string of TetrisStruct.
 */
package com.taldario.games.tetris

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * The preferencesDataStore delegate gives one DataStore instance per file name, so every caller
 * shares this store.
 */
val Context.dataStoreSettings: DataStore<Preferences> by preferencesDataStore(name = "tetris-settings")

/**
 * Existing saved values are found only under this exact key string; renaming it leaves them
 * unread.
 */
val TETRIS_SHOW_TRACE = booleanPreferencesKey("show-trance")
val TETRIS_SIZE = stringPreferencesKey("size")
val TETRIS_CONFIGURATION = stringPreferencesKey("configuration")

class SettingsApi {
    companion object Shared {
        /**
         * catch swaps a read failure for empty preferences, so the flow emits defaultBoardSize
         * instead of ending with an error.
         */
        fun getSize(context: Context,defaultBoardSize : String): Flow<String> = context.dataStoreSettings.data
            .catch { emit(emptyPreferences()) }
            .map { it[TETRIS_SIZE] ?: defaultBoardSize }

        /**
         * Trace display is off (false) until setTrace stores a value.
         */
        fun getTrace(context: Context): Flow<Boolean> = context.dataStoreSettings.data
            .catch { emit(emptyPreferences()) }
            .map { it[TETRIS_SHOW_TRACE] ?: false }

        /**
         * Null when no configuration is stored or it no longer decodes; the stored value is the
         * JSON that setConfiguration writes.
         */
        fun getConfiguration(context: Context): Flow<TetrisStruct?> = context.dataStoreSettings.data
            .catch { emit(emptyPreferences()) }
            .map {it[TETRIS_CONFIGURATION]?.let{ runCatching { Json.decodeFromString<TetrisStruct>(it) }.getOrNull() } }

        /**
         * The object is encoded inside the edit block. If encoding throws, the edit is abandoned
         * and the exception reaches the caller.
         */
        suspend fun setConfiguration(context: Context, configuration: TetrisStruct) {
            context.dataStoreSettings.edit{ settings ->
                val configurationJson = Json.encodeToString<TetrisStruct>(configuration)
                settings[TETRIS_CONFIGURATION] = configurationJson
            }
        }

        suspend fun setSize(context: Context, size: String) {
            context.dataStoreSettings.edit{ settings ->
                settings[TETRIS_SIZE] = size
            }
        }

        suspend fun setTrace(context: Context, showTrace: Boolean) {
            context.dataStoreSettings.edit{ settings ->
                settings[TETRIS_SHOW_TRACE] = showTrace
            }
        }
    }
}
