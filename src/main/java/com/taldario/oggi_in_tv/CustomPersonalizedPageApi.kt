/*
 * Wraps five GET endpoints on one host that read and change the followed events of a user. Every
 * call moves to Dispatchers.IO, builds its URL from the user and event ids, and asks
 * AppCommon.Shared for a client with the given context on each request. It then decodes the
 * response body into the declared type. Any exception on that path, such as a network error or a
 * body that does not decode, makes the method return null, so callers must treat null as failure.
 */
package com.taldario.oggi_in_tv

import android.content.Context
import com.taldario.common.AppCommon
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.statement.HttpResponse
import io.ktor.http.URLBuilder
import io.ktor.http.URLProtocol
import io.ktor.http.appendPathSegments
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CustomPersonalizedPageApi() {
    
    companion object Shared {
        
        /**
         * Returns the decoded follow state for one user and event pair, or null if building,
         * sending or decoding throws.
         */
        suspend fun isFollowed(context: Context, userId: String, eventId: String): CustomPersonalizedPageStructIsFollowed? = withContext(Dispatchers.IO) {
            try {
                // URLEncoder applies form encoding, so a userId of "a b" becomes the segment "a+b"
                // rather than "a%20b".
                val url = "https://app-api.service.example/in-memory-data/oggi-in-tv/events/is-followed/${URLEncoder.encode(userId, "utf-8")}/${URLEncoder.encode(eventId, "utf-8")}"
                val client = AppCommon.Shared.get(context)
                val response: HttpResponse = client.get(url)
                response.body<CustomPersonalizedPageStructIsFollowed>()
            } catch (e: Exception) {
                e.localizedMessage
                null
            }
        }

        /**
         * Same request shape as isFollowed, with only the user id in the path.
         */
        suspend fun getHomeData(context: Context, userId: String): CustomPersonalizedPageStruct? = withContext(Dispatchers.IO) {
            try {
                val url = "https://app-api.service.example/in-memory-data/oggi-in-tv/events/get/${URLEncoder.encode(userId, "utf-8")}"
                val client = AppCommon.Shared.get(context)
                val response: HttpResponse = client.get(url)
                response.body<CustomPersonalizedPageStruct>()
            } catch (e: Exception) {
                e.localizedMessage
                null
            }
        }

        /**
         * Decodes a JSON list, so an empty array gives an empty list, while a failure gives null.
         */
        suspend fun getHomeDataSimilar(context: Context, userId: String): List<CustomPersonalizedPageHomeDataSimilar>? = withContext(Dispatchers.IO) {
            try {
                val url = URLBuilder(protocol = URLProtocol.HTTPS, host = "app-api.service.example").apply {
                    // appendPathSegments percent-encodes each segment itself, so "a b" becomes
                    // "a%20b", and a "/" inside userId stays within this one segment.
                    appendPathSegments("in-memory-data", "oggi-in-tv", "events", "get-similar", userId)
                }.buildString()
                val client = AppCommon.Shared.get(context)
                val response: HttpResponse = client.get(url)
                response.body<List<CustomPersonalizedPageHomeDataSimilar>>()
            } catch (e: Exception) {
                e.localizedMessage
                null
            }
        }

        /**
         * Following is sent as a GET, with both ids encoded by URLBuilder as in
         * getHomeDataSimilar.
         */
        suspend fun Like(context: Context, userId: String, eventId: String): CustomPersonalizedPageStructResponse? = withContext(Dispatchers.IO) {
            try {
                val url = URLBuilder(protocol = URLProtocol.HTTPS, host = "app-api.service.example").apply {
                    appendPathSegments("in-memory-data", "oggi-in-tv", "events", "follow", userId, eventId)
                }.buildString()
                val client = AppCommon.Shared.get(context)
                val response: HttpResponse = client.get(url)
                response.body<CustomPersonalizedPageStructResponse>()
            } catch (e: Exception) {
                e.localizedMessage
                null
            }
        }

        /**
         * Mirrors Like on the unfollow path, but encodes the ids with URLEncoder, so the same id
         * can appear differently in the two URLs.
         */
        suspend fun UnLike(context: Context, userId: String, eventId: String): CustomPersonalizedPageStructResponse? = withContext(Dispatchers.IO) {
            try {
                
                val endpoint = "https://app-api.service.example/in-memory-data/oggi-in-tv/events/unfollow/${URLEncoder.encode(userId,"utf-8")}/${URLEncoder.encode(eventId,"utf-8")}"
                val client = AppCommon.Shared.get(context)
                val response: HttpResponse = client.get(endpoint)
                response.body<CustomPersonalizedPageStructResponse>()
            } catch (e: Exception) {
                e.localizedMessage
                null
            }
        }
    }
}
