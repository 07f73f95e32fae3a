/*
 * Fetches the best-movies configuration, a per-type list and one title's detail as JSON over HTTPS
 * from a single fixed host. Each call moves to Dispatchers.IO, builds its URL from path segments,
 * sends a GET through the client from AppCommon.Shared.get(context) and deserializes the body into
 * the declared return type. Any exception, whether from the network or from parsing, is caught and
 * becomes null, so callers must treat null as failure. The calls share only the host constant, so
 * no call order is required.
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

class TopMoviesTvCommon {

    companion object Share {

        private const val host = "cdn.tvlistings.example"

        /**
         * Reads the fixed path oggi-in-tv/best-movies/configuration.json, which has no
         * caller-supplied parts.
         */
        suspend fun getConfiguration(context: Context) : TopMoviesTvStruct? {
            return withContext(Dispatchers.IO) {
                try {
                    val path = URLBuilder(
                        protocol = URLProtocol.HTTPS,
                        host = host
                    ).apply {
                        appendPathSegments(
                            "oggi-in-tv",
                            "best-movies",
                            "configuration.json"
                        )
                    }.buildString()


                    val top: TopMoviesTvStruct =
                        AppCommon.Shared.get(context).get(path).body()
                    top.toString()
                    top
                } catch (e: Exception) {
                    // failures are swallowed; callers receive null
                    e.localizedMessage
                    null
                }
            }
        }


        /**
         * The type value goes under the same oggi-in-tv/best-movies root as the configuration and
         * is appended as the last segment exactly as given, with no extension added, so it must
         * already name the file the server expects.
         */
        suspend fun getDataForType(context: Context, type: String) : TopMoviesTvContainer? {
            return withContext(Dispatchers.IO) {
                try {
                    val path = URLBuilder(
                        protocol = URLProtocol.HTTPS,
                        host = host,
                    ).apply {
                        appendPathSegments(
                            "oggi-in-tv",
                            "best-movies",
                            type
                        )
                    }.buildString()

                    val top: TopMoviesTvContainer = AppCommon.Shared.get(context).get(path).body()
                    top
                } catch (e: Exception) {
                    e.localizedMessage
                    null
                }
            }
        }

        /**
         * This uses a different root, api-data-sync/oggi-in-tv/themoviedb/data, and adds .json to
         * id itself; for example, type "movie" and id "550" give the segments
         * .../data/movie/550.json.
         */
        suspend fun getDetail(context: Context, type: String, id: String) : TopMoviesTvDetail? {
            return withContext(Dispatchers.IO) {
                try {
                    val path = URLBuilder(
                        protocol = URLProtocol.HTTPS,
                        host = host,
                    ).apply {
                        appendPathSegments(
                            "api-data-sync",
                            "oggi-in-tv",
                            "themoviedb",
                            "data",
                            type,
                            "$id.json"
                        )
                    }.buildString()

                    val top: TopMoviesTvDetail = AppCommon.Shared.get(context).get(path).body()

                    top
                } catch (e: Exception) {
                    e.localizedMessage
                    null
                }
            }
        }

    }
}
