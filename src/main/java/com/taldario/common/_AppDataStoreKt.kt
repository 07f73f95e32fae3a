package com.taldario.common

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.PreferencesKeys
import androidx.datastore.preferences.preferencesDataStore


/**
 * The string names are the stored identifiers; renaming one orphans values already saved under it.
 */
val NEWS_DATA_KEY = PreferencesKeys.stringKey("news_data")
val CHANNELS_DATA = PreferencesKeys.stringKey("channels-data")
val CHANNELS_STARRED_DATA = PreferencesKeys.stringKey("channels-starred-data")

val APP_THEME = PreferencesKeys.stringKey("app-theme")
val SHOW_CHANNELS_NUMBER = PreferencesKeys.booleanKey("show-channels-number")
val CHANNELS_SIZE = PreferencesKeys.stringKey("channels_size")

val STARTING_PAGE = PreferencesKeys.stringKey("starting-page")
val HIDDEN_CHANNELS = PreferencesKeys.stringKey("hidden-channels")

val PRIMA_SERATA_TIME = PreferencesKeys.stringKey("prima-serata-time")


/**
 * The delegate keeps one DataStore for the "app-data" file per process; a second instance on the
 * same file is an error.
 */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(
    name = "app-data",
)
