package com.taldario.games.tetris

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore

/**
 * The top-level delegate gives one DataStore per process for this file name. Separate instances on
 * the same file would conflict.
 */
val Context.dataStoreSettings: DataStore<Preferences> by preferencesDataStore(name = "tetris-settings")

/**
 * These key strings are what gets persisted, so renaming them drops previously saved values.
 */
val TETRIS_SHOW_TRACE = booleanPreferencesKey("show-trance")
val TETRIS_SIZE = stringPreferencesKey("size")
val TETRIS_CONFIGURATION = stringPreferencesKey("configuration")
