/*
 * Fetches Sanremo JSON data over HTTPS from a host set in Firebase Remote Config. Both fetch
 * methods build a URL under the same oggi-in-tv/data/sanremo-2022 path. They run the GET on the IO
 * dispatcher through the client from AppCommon.Shared, and return null on any exception.
 */
package com.taldario.oggi_in_tv

import android.content.Context
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.taldario.common.AppCommon
import io.ktor.client.request.get
import io.ktor.client.request.url
import io.ktor.http.HttpMethod
import io.ktor.http.URLBuilder
import io.ktor.http.URLProtocol
import io.ktor.http.pathComponents
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SanremoApi {

    companion object Api {
        // Remote config override, with a built-in default host when it is empty
        internal val host: String
            get() {
                // The value is read on every access, so each request uses the latest fetched
                // remote value.
                val host = FirebaseRemoteConfig.getInstance().getString("sanremo_host")
                return if (host.isNotEmpty())
                    host
                else
                    "app-api.tvguide.example"
            }

        suspend fun getHome(context: Context): SanremoHome? = withContext(Dispatchers.IO) {
            try {

                val urlString = URLBuilder(protocol = URLProtocol.HTTPS, host = host).apply {
                    pathComponents("oggi-in-tv", "data", "sanremo-2022", "home.json")
                }.buildString()
                // The typed get call deserializes the response body straight into SanremoHome.
                val results: SanremoHome = AppCommon.Shared.get(context).get {
                    url(urlString)
                    method = HttpMethod.Get
                }
                // Only entries whose visible flag is true are kept before returning.
                results.data = results.data.filter { it.visible }
                results
            } catch (ex: Exception) {
                // Any network or parsing failure yields null, so callers must handle a missing
                // result.
                null
            }
        }

        suspend fun getGenericListData(context: Context, rif: String): SanremoData? = withContext(Dispatchers.IO) {
            try {

                val urlString = URLBuilder(protocol = URLProtocol.HTTPS, host = host).apply {
                    // rif becomes the file name: rif "cantanti" requests
                    // .../sanremo-2022/cantanti.json.
                    pathComponents("oggi-in-tv", "data", "sanremo-2022", "$rif.json")
                }.buildString()
                val results: SanremoData = AppCommon.Shared.get(context).get {
                    url(urlString)
                    method = HttpMethod.Get
                }
                results
            } catch (ex: Exception) {
                null
            }
        }
    }
}
