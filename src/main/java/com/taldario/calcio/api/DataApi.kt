/*
 * Fetches football data as JSON over HTTP and deserializes it into a detail record, the home
 * payload, or a list of games. Each call runs on the IO dispatcher and uses the client AppCommon
 * returns for the given context. Any exception from the request or parsing is swallowed and yields
 * null, so callers must treat null as failure.
 */
package com.taldario.calcio.api

import android.content.Context

import com.taldario.calcio.structs.DataStruct
import com.taldario.calcio.structs.MatchDataGame
import com.taldario.calcio.structs.MatchDataStruct
import com.taldario.common.AppCommon

import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DataApi {
    companion object Shared {

        /**
         * The value becomes the name of the JSON file in the request path.
         */
        suspend fun getDetail(context: Context, value: String): DataStruct? = withContext(Dispatchers.IO) {

            try {
                val response: HttpResponse = AppCommon.Shared.get(context).get {
                    url("https://cdn.football-data.example/oggi-in-tv-sport/football/${value}.json")
                }
                return@withContext response.call.body<DataStruct>()
            } catch (exception: Exception) {
            }
            // Reached only when the request or deserialization threw.
            return@withContext null
        }

        suspend fun getHome(context: Context): MatchDataStruct? = withContext(Dispatchers.IO) {

            try {
                val response: HttpResponse = AppCommon.Shared.get(context).get {
                    url("https://cdn.football-data.example/calcio/home/v2")
                }
                return@withContext response.call.body<MatchDataStruct>()
            } catch (exception: Exception) {
            }
            return@withContext null
        }

        suspend fun getMatchesForType(context: Context, rif: String, type: String): List<MatchDataGame>? = withContext(Dispatchers.IO) {

            try {
                val response: HttpResponse = AppCommon.Shared.get(context).get {
                    url("https://cdn.football-data.example/calcio/list/v1/${rif}/${type}")
                }
                var games =  response.call.body<List<MatchDataGame>>()

                // Games each team still has to play compared to the team with the most games played
                val maxVal = games.filter { it.partiteGiocate != "" }.maxOfOrNull { it.partiteGiocate.toIntOrNull() ?: 0 } ?: 0
                // Example: played counts "10", "8" and "" give maxVal 10, so missing becomes 0, 2
                // and 10, because blank or non-numeric counts are taken as 0. When maxVal is 0,
                // games are returned without any missing count being set.
                if(maxVal > 0) games = games.map { game ->
                    game.partiteGiocateMissing = maxVal - ( game.partiteGiocate.toIntOrNull() ?: 0 )
                    game
                }

                return@withContext games
            } catch (exception: Exception) {
            }
            return@withContext null
        }
    }
}
