/*
 * Queries a remote search service for programmes and returns the parsed results, or null if
 * anything fails. The call runs on the IO dispatcher and uses the HTTP client that AppCommon
 * provides for the context.
 */
package com.taldario.oggi_in_tv

import android.content.Context

import com.taldario.common.AppCommon

import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.http.URLBuilder
import io.ktor.http.URLProtocol
import io.ktor.http.appendPathSegments

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class Fragment_Cerca_Api {

    companion object Shared {

        val host = "cdn-search.example"

        suspend fun search(context: Context, searchDay:String, searchType:String, query:String): List<Fragment_Cerca_Struct>? {

            return withContext(Dispatchers.IO) {
                try {

                    // The path is built in a fixed order: search, oggi-in-tv, day, type, default,
                    // then the query.
                    val urls = URLBuilder(URLProtocol.HTTPS,host)
                        .appendPathSegments("search", "oggi-in-tv", searchDay, searchType, "default", query)
                        .buildString()
                    val client = AppCommon.get(context)
                    // The JSON body is decoded into the result list; any exception from the
                    // request or the decoding yields null, while an empty list means the search
                    // succeeded with no matches.
                    client.get(urls)
                        .body<List<Fragment_Cerca_Struct>>()

                } catch (e: Exception) {
                    e.localizedMessage

                    null

                }
            }

        }

    }

}
