/*
 * Stores one NewsData value as a JSON string under a single key in the "app-data" preferences
 * DataStore. setNewsData writes it and getNewsData returns a flow that decodes each stored
 * snapshot.
 */
package com.taldario.common

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.taldario.oggi_in_tv.NewsData
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "app-data")

private val NEWS_DATA_KEY = stringPreferencesKey(name = "news_data")

suspend fun Context.getNewsData() =
    dataStore.data.catch {
        // A failed read emits empty preferences, so collectors get a default NewsData instead of
        // an error.
        emit(emptyPreferences())
    }.map { data ->
        (data[NEWS_DATA_KEY]?.let {
            try {
                Json.decodeFromString<NewsData>(it)
            } catch (e: Exception) {
                // Undecodable JSON also falls through to the default NewsData().
                null
            }
        }) ?: NewsData()
    }

suspend fun Context.setNewsData(data: NewsData) {
    dataStore.edit { preferences ->
        preferences[NEWS_DATA_KEY] = Json.encodeToString(NewsData.serializer(), data)
    }
}
