package com.taldario.common

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore


/**
 * The string names are the stored identifiers; renaming one orphans values already saved under it.
 */
val NEWS_DATA_KEY = stringPreferencesKey("news_data")
val CHANNELS_DATA = stringPreferencesKey("channels-data")
val CHANNELS_STARRED_DATA = stringPreferencesKey("channels-starred-data")

val APP_THEME = stringPreferencesKey("app-theme")
val SHOW_CHANNELS_NUMBER = booleanPreferencesKey("show-channels-number")
val CHANNELS_SIZE = stringPreferencesKey("channels_size")

val STARTING_PAGE = stringPreferencesKey("starting-page")
val HIDDEN_CHANNELS = stringPreferencesKey("hidden-channels")

val PRIMA_SERATA_TIME = stringPreferencesKey("prima-serata-time")


/**
 * The delegate keeps one DataStore for the "app-data" file per process; a second instance on the
 * same file is an error.
 */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(
    name = "app-data",
)
