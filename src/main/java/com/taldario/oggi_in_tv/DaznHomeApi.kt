/*
 * Fetches a JSON array from a fixed URL using the client from AppCommon.Shared, on the IO
 * dispatcher, and decodes it into a list of DaznHomeStruct.
 */
package com.taldario.oggi_in_tv

import android.content.Context
import com.taldario.common.AppCommon
import io.ktor.client.call.body
import io.ktor.client.request.get
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DaznHomeApi {
    companion object Api {
        suspend fun getHome(context: Context): List<DaznHomeStruct>? {
            return withContext(Dispatchers.IO) {
                try {
                    val client = AppCommon.Shared.get(context)
                    val httpResponse = client.get("https://cdn-api-common.app.example/app-db/oggi-in-tv/dazn/data.json")
                    val res = httpResponse.body<List<DaznHomeStruct>>()
                    res
                } catch (e: Exception) {
                    e.localizedMessage
                    // Any exception, whether from the request or from decoding, is turned into
                    // null rather than rethrown, so callers must treat null as failure.
                    null
                }
            }
        }
    }
}
