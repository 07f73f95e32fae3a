/*
 * Fetches JSON sections from one fixed HTTPS host and turns each into a filtered DataContainer.
 * All three functions follow the same path: move to Dispatchers.IO, build the URL from fixed
 * segments plus caller-given ones, get the HTTP client from AppCommon for the given context, send
 * a GET, decode the body and run filter() on it. If any step throws an Exception, the result is
 * null, so callers must check for null before using the data.
 */
package com.taldario.data_viewer.api

import android.content.Context

import com.taldario.common.AppCommon
import com.taldario.data_viewer.structs.DataContainer
import com.taldario.data_viewer.structs.filter

import io.ktor.client.call.body
import io.ktor.client.request.prepareRequest
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.URLBuilder
import io.ktor.http.URLProtocol
import io.ktor.http.appendPathSegments

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DataApi {
    /**
     * Holding the functions in a companion object lets callers use them as
     * DataApi.getHomeData(...) and so on, without creating an instance.
     */
    companion object Shared {
        private const val host = "cdn.data-viewer.example"
        suspend fun getHomeData(context: Context, type: String) = withContext(Dispatchers.IO) {
            try {
                val url = URLBuilder(
                    protocol = URLProtocol.HTTPS,
                    host = host,
                ).apply {
                    appendPathSegments("serverless-api-v8", "oggi-in-tv", "section", type, "home.json")
                }
                val client = AppCommon.get(context);
                val statement: HttpStatement = client.prepareRequest(url.buildString()) {
                    method = HttpMethod.Get
                }
                val httpResponse: HttpResponse = statement.execute()
                val dataContainer = httpResponse.call.body<DataContainer>()
                // The last expression of the try block is its value, so withContext returns the
                // filtered container.
                dataContainer.filter()
            } catch (ex: Exception) {
                ex.localizedMessage
                null
            }
        }
        /**
         * This works like getHomeData, but partOf picks the folder and type picks the file. For
         * example, partOf "sport" with type "list" gives .../section/sport/list.json.
         */
        suspend fun getListFor(context: Context, partOf: String, type: String) = withContext(Dispatchers.IO) {
            try {
                val url = URLBuilder(
                    protocol = URLProtocol.HTTPS,
                    host = host,
                ).apply {
                    appendPathSegments("serverless-api-v8", "oggi-in-tv", "section", partOf, "${type}.json")
                }
                val client = AppCommon.get(context);
                val statement: HttpStatement = client.prepareRequest(url.buildString()) {
                    method = HttpMethod.Get
                }
                val httpResponse: HttpResponse = statement.execute()
                val dataContainer = httpResponse.call.body<DataContainer>()
                dataContainer.toString()
                val newDataContainer = dataContainer.filter()
                newDataContainer
            } catch (ex: Exception) {
                ex.localizedMessage
                null
            }
        }
        /**
         * This uses the same URL pattern as getListFor, with source naming the JSON file inside
         * the partOf section.
         */
        suspend fun getSlideshowData(context: Context,
                                     partOf: String,
                                     source: String) = withContext(Dispatchers.IO) {
            try {
                val url = URLBuilder(
                    protocol = URLProtocol.HTTPS,
                    host = host,
                ).apply {
                    appendPathSegments("serverless-api-v8", "oggi-in-tv", "section", partOf, "${source}.json")
                }
                val client = AppCommon.get(context);
                val statement: HttpStatement = client.prepareRequest(url.buildString()) {
                    method = HttpMethod.Get
                }
                val httpResponse: HttpResponse = statement.execute()
                val dataContainer = httpResponse.call.body<DataContainer>()
                dataContainer.filter()
            } catch (ex: Exception) {
                // Unlike the other two, this handler does not read the exception at all before
                // returning null.
                null
            }
        }
    }
}
