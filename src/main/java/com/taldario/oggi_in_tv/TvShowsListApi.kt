/*
 * Fetches the show list for a given time on the IO dispatcher, requesting the path
 * show/get/<custom channels>/<time> over HTTPS and decoding the body into
 * TvShowsListContainerStruct. It returns null if there are no custom channels or if any request or
 * decoding step throws.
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

class TvShowsListApi {
    companion object Api {
        suspend fun getList(context: Context, time: String):TvShowsListContainerStruct? {
            return withContext(Dispatchers.IO) {
                return@withContext try {
                    val url = URLBuilder(
                        protocol = URLProtocol.HTTPS,
                        host = "cdn.listings.example"
                    ).run {
                        // If getCustomChannels returns null, the whole block returns null before
                        // any request is made.
                        appendPathSegments("show", "get", FragmentCanaliV2Api.getCustomChannels(context) ?: return@withContext null, time)
                        buildString()
                    }
                    AppCommon.get(context).get(url).body<TvShowsListContainerStruct>()
                } catch (e: Exception) {
                    null
                }
            }
        }


    }
}
