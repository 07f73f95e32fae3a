/*
 * Keeps app settings and a cached NewsData object in one Preferences DataStore named "app-data",
 * opened by the Context extension at the bottom, with its keys defined as top-level values.
 * NewsData is written as a JSON string and read back as a Flow that yields a default NewsData when
 * reading, lookup or decoding fails. The gzip and gunzip helpers copy data in 1024-byte chunks,
 * and the package pair wraps them in Base64 to turn bytes into a string and back.
 */
package com.taldario.common

import android.content.Context
import android.util.Base64
import android.util.Log
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.taldario.oggi_in_tv.NewsData
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class _AppDataStore {

    companion object Shared {

        suspend fun setNewsData(context: Context, data: NewsData){
            // edit applies the change as one transaction and suspends until it is written,
            // replacing any earlier JSON.
            context.dataStore.edit { settings ->
                settings[NEWS_DATA_KEY] = Json.encodeToString(data)
            }
        }

        suspend fun getNewsData(context: Context):Flow<NewsData> {
            return context.dataStore.data.catch {
                // An exception while reading the file becomes empty preferences, so the flow keeps
                // going and the map below yields a default NewsData.
                emit(emptyPreferences())
            } .map { preferences ->
                try {
                    // A missing key makes !! throw, which is caught below like malformed JSON, so
                    // callers get NewsData() in both cases.
                    Json.decodeFromString(preferences[NEWS_DATA_KEY]!!) ?: NewsData()
                } catch (e:Exception){
                    NewsData()
                }
            }
        }

        /**
         * The key's type decides the stored type, e.g. SHOW_CHANNELS_NUMBER takes a Boolean, while
         * CHANNELS_SIZE must go through storeStringData.
         */
        suspend fun storeBooleanData(context: Context, rif: Preferences.Key<Boolean>, data: Boolean){
            context.dataStore.edit {
                it[rif] = data
            }
        }

        suspend fun storeStringData(context: Context, rif: Preferences.Key<String>, data: String){
            context.dataStore.edit {
                it[rif] = data
            }
        }

        @Throws(IOException::class)
        fun gunzip(data: ByteArray,): ByteArray {
            val bos = ByteArrayInputStream(data)
            val gzip = GZIPInputStream(bos)
            val baos = ByteArrayOutputStream()
            var res = 0
            val buf = ByteArray(1024)
            try {
                while (res >= 0) {
                    // read returns -1 at end of stream, which ends the loop; a 0 result writes
                    // nothing.
                    res = gzip.read(buf, 0, buf.size)
                    if (res > 0) {
                        baos.write(buf, 0, res)
                    }
                }
            } finally {
                // Closing the gzip stream also closes the ByteArrayInputStream beneath it.
                gzip.close()
            }

            return baos.toByteArray()
        }

        @Throws(IOException::class)
        fun gzip(src: ByteArray): ByteArray {
            var os: ByteArrayOutputStream? = null
            try {
                val inputStream = ByteArrayInputStream(src)
                // The source size is only a starting capacity; the buffer grows if the output is
                // larger.
                os = ByteArrayOutputStream(src.size)
                val gzos = GZIPOutputStream(os)
                var len = 0

                val buf = ByteArray(1024)
                // transfer from input to the compressed stream
                while (inputStream.read(buf).also { len = it } > 0) {
                    gzos.write(buf, 0, len)
                }
                inputStream.close()
                // finish writes the gzip trailer; an empty src still yields a valid stream holding
                // only header and trailer.
                gzos.finish()
                gzos.close()
                // get compressed array
                val zipArray = os.toByteArray()

                return zipArray
            } finally {
                os?.close()
            }
        }

        @Throws(IOException::class)
        fun packageByteArray(data: ByteArray):String{
            // Base64.DEFAULT adds line breaks, which Base64.decode with DEFAULT accepts in
            // unPackageByteArray.
            return Base64.encodeToString(gzip(data), Base64.DEFAULT)
        }


        @Throws(IOException::class)
        fun unPackageByteArray(data: String):ByteArray{
            return gunzip(Base64.decode(data, Base64.DEFAULT))
        }




        /**
         * Switches to the IO dispatcher and only logs a debug message.
         */
        suspend fun migrate(context: Context) = withContext(Dispatchers.IO) {
            Log.d("migratePref","end")
        }

    }




}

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
 * The delegate gives one DataStore per process for this name, so every function above shares it.
 */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(
    name = "app-data",
)
