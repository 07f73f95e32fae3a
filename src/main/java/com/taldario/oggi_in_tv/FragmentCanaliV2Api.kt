/*
 * Fetches, caches and exposes the channel lists and news for the TV listing screen, keeping the
 * shared state in a companion object. reload starts coroutines on the main dispatcher that fill
 * newsData from the data store flow, and fill stored_Channels and stored_Starred from default
 * shared preferences. getHomeChannels first resolves a tag through getCustomChannels, which checks
 * the locally loaded selection and otherwise asks the server with a GET, falling back to a POST
 * upload, then requests the home list for that tag. Network helpers return null on any exception,
 * offline readers return empty defaults, and refreshNewsData writes fetched news into the data
 * store that reload's collector reads.
 */
package com.taldario.oggi_in_tv

import android.content.Context
import android.util.Log

import androidx.preference.PreferenceManager

import com.taldario.common.AppCommon
import com.taldario.common._AppDataStore

import io.ktor.client.call.body
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.URLBuilder
import io.ktor.http.URLProtocol
import io.ktor.http.appendPathSegments
import io.ktor.http.contentType

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class FragmentCanaliV2Api {

    companion object Shared {

        var appReady = false
        /**
         * Holds only the long-lived news collector so the next reload can cancel it; the two
         * one-shot preference loads are not tracked.
         */
        private var newsJob: Job? = null
        fun reload(context: Context){
            // Each call builds a fresh scope with its own Job, so these coroutines are not tied to
            // any lifecycle and only newsJob is cancelled by a later call.
            val coroutineScope = CoroutineScope(Job() + Dispatchers.Main + CoroutineName("FragmentCanaliV2Api"))
            newsJob?.cancel()
            newsJob = coroutineScope.launch {
                // collect keeps running for every new news value, so this coroutine lives as long
                // as the scope; each reload call cancels the previous collector before starting a new one.
                _AppDataStore.Shared.getNewsData(context).collect { result ->
                    newsData = result
                }
            }
            // The two preference loads run independently of each other and of the collector, so
            // stored_Channels and stored_Starred can be filled in either order and keep their
            // defaults until then.
            coroutineScope.launch {
                stored_Channels = getHomeChannelsOffline(context)
            }
            coroutineScope.launch {
                stored_Starred = getHomePreferitiChannels(context)
            }
        }

        /**
         * Starts as a default NewsData and is replaced by every value the data store flow emits
         * after reload.
         */
        var newsData = NewsData()

        /**
         * Empty container until reload's offline load finishes, and stays empty when nothing valid
         * is cached.
         */
        var stored_Channels = FragmentCanaliV2Container()
        /**
         * Fire-and-forget write on IO; apply persists asynchronously, so the caller gets no
         * completion or failure signal.
         */
        fun store(context: Context, key:String, value:String) {
            val coroutineScope = CoroutineScope(Job() + Dispatchers.IO + CoroutineName("FragmentCanaliV2Api"))
            coroutineScope.launch {
                val prefs = PreferenceManager.getDefaultSharedPreferences(context)
                val editor = prefs.edit()
                editor.putString(key, value)
                editor.apply()
            }
        }

        /**
         * Every branch returns selectedChannelsV2.totalMd5; the branches only decide whether
         * update(context) runs first. For example, with alreadyStored false and a GET reply with
         * status false, the POST is tried, and only a true status on it triggers update before
         * returning.
         */
        suspend fun getCustomChannels(context: Context): String? {
            return withContext(Dispatchers.IO) {
                val selectedChannelsV2 = SelectedChannelsV2().apply { load(context) }
                if (selectedChannelsV2.alreadyStored) {
                    return@withContext selectedChannelsV2.totalMd5
                } else {
                    getCustomChannelsSync(context, selectedChannelsV2)?.let { selectedChannelsV2Response ->
                        if (selectedChannelsV2Response.status) {
                            selectedChannelsV2.update(context)
                            return@withContext selectedChannelsV2.totalMd5
                        } else {
                            // Only a non-null PUT response with a true status counts as success.
                            putCustomChannelsSync(context, selectedChannelsV2)?.takeIf { it.status }?.also {
                                selectedChannelsV2.update(context)
                                return@withContext selectedChannelsV2.totalMd5
                            }
                            return@withContext selectedChannelsV2.totalMd5
                        }
                    } ?: run {
                        return@withContext selectedChannelsV2.totalMd5
                    }
                }
            }
        }


        /**
         * Requests path segments dataChannels, get and totalMd5 on the HTTPS host; any exception,
         * whether from the request or from decoding the body, becomes null.
         */
        suspend fun getCustomChannelsSync(context: Context, channel: SelectedChannelsV2): SelectedChannelsV2Response? {
            return withContext(Dispatchers.IO) {
                try {
                    val basePath = URLBuilder(
                        protocol = URLProtocol.HTTPS,
                        host = "cdn.example"
                    ).apply {
                        appendPathSegments(*arrayOf("dataChannels", "get", channel.totalMd5))
                    }.buildString()
                    val client = AppCommon.Shared.get(context)
                    val httpCall = client.request {
                        url(basePath)
                        method = HttpMethod.Get
                    }
                    httpCall.body<SelectedChannelsV2Response>()
                } catch (e: Exception) {
                    null
                }
            }
        }

        /**
         * Same path shape with put instead of get, but sends the selection itself as a JSON body
         * in a POST; any exception becomes null.
         */
        suspend fun putCustomChannelsSync(context: Context, channel: SelectedChannelsV2): SelectedChannelsV2Response? {
            return withContext(Dispatchers.IO) {
                try {
                    val basePath = URLBuilder(
                        protocol = URLProtocol.HTTPS,
                        host = "cdn.example"
                    ).apply {
                        appendPathSegments(*arrayOf("dataChannels", "put", channel.totalMd5))
                    }.buildString()
                    val client = AppCommon.Shared.get(context)
                    val httpCall = client.request {
                        url(basePath)
                        method = HttpMethod.Post
                        contentType(ContentType.Application.Json)
                        setBody(channel)
                    }
                    httpCall.body<SelectedChannelsV2Response>()
                } catch (e: Exception) {
                    null
                }
            }
        }

        suspend fun getHomeChannels(context: Context): FragmentCanaliV2Container? {
            return withContext(Dispatchers.IO) {
                try {
                    // The tag is the md5 from getCustomChannels; the string template below turns a
                    // null tag into the text "null" as a path segment.
                    val tag = getCustomChannels(context)
                    val basePath = URLBuilder(
                        protocol = URLProtocol.HTTPS,
                        host = "cdn.example"
                    ).apply {
                        // The tag sits between channels and get, so each distinct selection md5
                        // maps to its own home-list resource.
                        appendPathSegments(*arrayOf("v8","channels","$tag","get","home-list"))
                    }.buildString()
                    val client = AppCommon.Shared.get(context)
                    val httpCall: HttpResponse = client.request {
                        url(basePath)
                        method = HttpMethod.Get
                    }
                    val output:FragmentCanaliV2Container = httpCall.body()
                    // Returns null on any failure, leaving the choice of fallback, such as
                    // getHomeChannelsOffline, to the caller.
                    output
                }catch ( e: Exception){ null }

            }
        }

        //OFFLINE

        suspend fun putHomeChannelsOffline(context: Context, channelsObject: FragmentCanaliV2Container){
            withContext(Dispatchers.IO) {
                // Only a container with a non-empty tag and non-empty data is saved, so an empty
                // result never overwrites the last cached list under getHomeChannelsList.
                if (channelsObject.tag!="" && channelsObject.data.isNotEmpty()) {
                    val prefs = PreferenceManager.getDefaultSharedPreferences(context)
                    val editor = prefs.edit()
                    editor.putString("getHomeChannelsList", Json.encodeToString(channelsObject))
                    editor.apply()
                }
            }
        }

        suspend fun getHomeChannelsOffline(context: Context): FragmentCanaliV2Container {
            return withContext(Dispatchers.IO) {
                try {
                    val prefs = PreferenceManager.getDefaultSharedPreferences(context)
                    // A missing or unparseable stored value ends in an empty container rather than
                    // an exception.
                    prefs.getString("getHomeChannelsList", "")?.let {
                        Json.decodeFromString<FragmentCanaliV2Container>(it) }?: FragmentCanaliV2Container()
                }catch ( _: Exception){ FragmentCanaliV2Container() }
            }
        }

        var stored_Starred = listOf<String>()
        suspend fun getHomePreferitiChannels(context: Context): List<String> {
            return withContext(Dispatchers.IO) {
                try {
                    val prefs = PreferenceManager.getDefaultSharedPreferences(context)
                    // Parses a comma-separated string, so "a, b,,c" becomes [a, b, c]; blanks are
                    // dropped after trimming, and a missing key yields an empty list.
                    return@withContext (prefs.getString("preferiti_channels", "")?.split(",")?.map { it.trim() }?.filter { it!="" })?:listOf()
                }catch ( _: Exception){
                    return@withContext listOf()
                }
            }
        }

        /**
         * Declared as Any because the block yields whatever the last expression of the taken
         * branch returns: setNewsData's result on success or Log.d's Int on failure, so callers
         * get no typed success signal.
         */
        suspend fun refreshNewsData(context: Context): Any {
           return withContext(Dispatchers.IO) {
               try {
                   val basePath = URLBuilder(
                       protocol = URLProtocol.HTTPS,
                       host = "cdn.example"
                   ).apply {
                       // Fetches the fixed news.json resource; unlike the channel calls, no tag or
                       // md5 is involved.
                       appendPathSegments(*arrayOf("oggi-in-tv", "news","news.json"))
                   }.buildString()
                   val client = AppCommon.Shared.get(context)
                   val httpCall: HttpResponse = client.request {
                       url(basePath)
                       method = HttpMethod.Get
                   }
                   val output: NewsData = httpCall.body()
                       _AppDataStore.Shared.setNewsData( context, output)
               } catch (e: Exception) {
                   // Failures are only logged, leaving the previously stored news data unchanged.
                   Log.d("FragmentCanaliV2", "FragmentCanaliV2 api " +
                           e.localizedMessage
                   )
               }

           }
        }


    }

}
