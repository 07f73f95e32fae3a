/*
 * Fetches sport listings as JSON over HTTPS through the client returned by AppCommon.get(context)
 * and decodes them into the structs types: the sport home sections, motorsport lists, home and
 * classifications, and tennis home, match and classification data. Each fetch runs inside
 * withContext(Dispatchers.IO) and turns any exception, whether from the network or from decoding,
 * into a null result. The sport home list is filtered through isAllowed, and the motorsport list
 * is passed through the structs sort extension. Separate time helpers give local day boundaries in
 * epoch seconds and check whether a timestamp falls on today's date.
 */
package com.taldario.sport.api

import android.content.Context

import com.taldario.common.AppCommon
import com.taldario.sport.structs.ClassificationContainer
import com.taldario.sport.structs.ListForSportContainer
import com.taldario.sport.structs.MotoriHomeContainer
import com.taldario.sport.structs.SportHome
import com.taldario.sport.structs.TennisHome
import com.taldario.sport.structs.TennisMatchClassification
import com.taldario.sport.structs.TennisMatchContainer
import com.taldario.sport.structs.sort

import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.http.URLBuilder
import io.ktor.http.URLProtocol
import io.ktor.http.appendPathSegments

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * There is no instance state: every member lives in the companion object Shared, so callers reach
 * them as SportApi.getX or SportApi.Shared.getX.
 */
class SportApi {
    companion object Shared {
        /**
         * Only the three URLBuilder-based motorsport requests read this; the sport home and tennis
         * requests spell out the full URL, including the app-db segment.
         */
        private const val host = "cdn.tvlistings.example"

        suspend fun getSportHomeData(context: Context): List<SportHome>? {
            // Switching to Dispatchers.IO means callers may invoke this from the main thread; the
            // result comes back on the caller's context.
            return withContext(Dispatchers.IO) {
                try {
                    val client = AppCommon.get(context)

                    val response = client.get("https://cdn.tvlistings.example/app-db/oggi-in-tv/sport-home/home.json")
                    // A response whose JSON does not match List<SportHome> throws here and ends in
                    // the catch, so the whole call returns null rather than a partial list.
                    val container = response.call.body<List<SportHome>>()

                    // Keep only the sections the app can show
                    val container2: ArrayList<SportHome> = arrayListOf()
                    // Order from the server is kept; for links "sport/calcio", "sport/basket",
                    // "sport/tennis" the result holds the first and third only.
                    for (home in container){
                        if(isAllowed(home.link)){
                            container2.add(home)
                        }
                    }
                    return@withContext container2
                } catch (e: Exception) {
                    // Callers only see null, so an unreachable host and a malformed payload look
                    // the same.
                    e.localizedMessage
                    return@withContext null
                }
            }
        }

        /**
         * The match is exact and case-sensitive: "Sport/motori", "sport/motori/" or an empty
         * string all return false.
         */
        fun isAllowed(link: String): Boolean {
            return when (link) {
                "sport/motori" -> {
                    true
                }
                "sport/calcio" -> {
                    true
                }
                "sport/tennis" -> {
                    true
                }
                else -> {
                    false
                }
            }
        }

        // - MARK: Motori
        suspend fun getMotoriListFor(context: Context, type: String): ListForSportContainer? {
            return withContext(Dispatchers.IO) {
                try {
                    val builder = URLBuilder()
                    builder.protocol = URLProtocol.HTTPS
                    builder.host = host
                    builder.appendPathSegments("oggi-in-tv", "sport", "$type.json")

                    val client = AppCommon.get(context)

                    val response = client.get(builder.buildString())
                    val container = response.call.body<ListForSportContainer>()

                    // The caller receives whatever the structs sort extension returns, not the
                    // container as decoded.
                    return@withContext container.sort()
                } catch (e: Exception) {
                    e.localizedMessage
                    return@withContext null
                }
            }
        }

        suspend fun getMotoriHomeData(context: Context): MotoriHomeContainer? {
            return withContext(Dispatchers.IO) {
                try {
                    val builder = URLBuilder()
                    builder.protocol = URLProtocol.HTTPS
                    builder.host = host
                    builder.appendPathSegments("oggi-in-tv", "sport-section", "home.json")

                    val client = AppCommon.get(context)

                    val response = client.get(builder.buildString())
                    val container = response.call.body<MotoriHomeContainer>()

                    return@withContext container
                } catch (e: Exception) {
                    e.localizedMessage
                    return@withContext null
                }
            }
        }

        suspend fun getMotoriClassificationFor(context: Context, type: String): ClassificationContainer? {
            return withContext(Dispatchers.IO) {
                try {
                    val builder = URLBuilder()
                    builder.protocol = URLProtocol.HTTPS
                    builder.host = host
                    builder.appendPathSegments("oggi-in-tv", "sport", "classification", "$type.json")

                    val client = AppCommon.get(context)

                    val response = client.get(builder.buildString())
                    val classification = response.call.body<ClassificationContainer>()

                    return@withContext classification
                } catch (e: Exception) {
                    e.localizedMessage
                    return@withContext null
                }
            }
        }

        // - MARK: Tennis
        suspend fun getTennisHomeData(context: Context): TennisHome? {
            return withContext(Dispatchers.IO) {

                try {
                    val client = AppCommon.get(context)

                    // Unlike the builder-based URLs, this path has no ".json" suffix.
                    val response = client.get("https://cdn.tvlistings.example/app-db/oggi-in-tv/tennis/home")
                    val container = response.call.body<TennisHome>()
                    return@withContext container
                } catch (e: Exception) {
                    e.localizedMessage
                    return@withContext null
                }
            }
        }

        /**
         * As a getter it is recomputed on every read, so it follows the current device clock and
         * time zone; the milliseconds are zeroed first, so dividing by 1000 loses nothing.
         */
        val startOfToday: Long get() {
            val today = Calendar.getInstance()
            today.set(Calendar.HOUR_OF_DAY, 0)
            today.set(Calendar.MINUTE, 0)
            today.set(Calendar.SECOND, 0)
            today.set(Calendar.MILLISECOND, 0)
            return kotlin.math.floor(today.timeInMillis / 1000.0).toLong()
        }

        // Tomorrow at 07:00, in seconds
        val endOfToday: Long get() {
            val todayEnd = Calendar.getInstance()
            todayEnd.add(Calendar.DAY_OF_MONTH, 1)
            todayEnd.set(Calendar.HOUR_OF_DAY, 7)
            todayEnd.set(Calendar.MINUTE, 0)
            todayEnd.set(Calendar.SECOND, 0)
            todayEnd.set(Calendar.MILLISECOND, 0)
            return kotlin.math.floor(todayEnd.timeInMillis / 1000.0).toLong()
        }

        /**
         * epochSeconds is in seconds, not milliseconds. Both instants are formatted as day, month
         * and year in the device time zone, so any two times on the same local calendar day match
         * and a time just past midnight does not.
         */
        fun isToday(epochSeconds: Long): Boolean {
            val today = Calendar.getInstance()
            // SimpleDateFormat keeps mutable state, so a fresh formatter per call avoids sharing
            // one between threads; the Italian locale only affects month names, which both sides
            // share.
            val sdf = SimpleDateFormat("dd MMM yyyy", Locale.ITALIAN)
            val eventDay = sdf.format(Date(epochSeconds * 1000))
            // format receives the Long millisecond value as a Number, which it accepts like a
            // Date.
            val currentDay = sdf.format(today.timeInMillis)
            return eventDay == currentDay
        }

        suspend fun getTennisMatchData(context: Context, value: String): TennisMatchContainer? {
            return withContext(Dispatchers.IO) {

                try {
                    // value is inserted without encoding, so it must already be a valid path part;
                    // a "/" inside it adds path levels.
                    val url = "https://cdn.tvlistings.example/app-db/oggi-in-tv/tennis/match/$value"
                    val client = AppCommon.get(context)

                    val response = client.get(url)
                    val container = response.call.body<TennisMatchContainer>()
                    return@withContext container
                } catch (e: Exception) {
                    e.localizedMessage
                    return@withContext null
                }
            }
        }

        suspend fun getTennisClassificationData(context: Context, value: String): TennisMatchClassification? {
            return withContext(Dispatchers.IO) {
                try {
                    // value is inserted without encoding, exactly as in getTennisMatchData.
                    val endpoint = "https://cdn.tvlistings.example/app-db/oggi-in-tv/tennis/classification/$value"
                    val client = AppCommon.get(context)

                    val response = client.get(endpoint)
                    val container = response.call.body<TennisMatchClassification>()

                    return@withContext container
                } catch (e: Exception) {
                    e.localizedMessage
                    return@withContext null
                }
            }
        }
    }
}
