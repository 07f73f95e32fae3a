/*
 * Fetches the tetris configuration over HTTP on the IO dispatcher and decodes its JSON body into a
 * TetrisStruct.
 */
package com.taldario.games.tetris

import android.content.Context
import com.taldario.common.AppCommon
import io.ktor.client.call.body
import io.ktor.client.request.get
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TetrisApi {
    companion object Shared {
        suspend fun getHomeData(context: Context): TetrisStruct? = withContext(Dispatchers.IO) {
            return@withContext try {
                val client = AppCommon.Shared.get(context)
                val response = client.get("https://app-api.example/oggi-in-tv/tetris/configuration.json")
                response.body<TetrisStruct>()
            } catch (ex: java.lang.Exception) {
                ex.localizedMessage
                null
            }
        }
    }
}
