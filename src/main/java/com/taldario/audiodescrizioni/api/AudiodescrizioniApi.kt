package com.taldario.audiodescrizioni.api

import android.content.Context
import com.taldario.audiodescrizioni.struct.TvGuide
import com.taldario.common.AppCommon
import io.ktor.client.call.body
import io.ktor.client.request.request
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpMethod
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AudiodescrizioniApi {

    companion object Shared {

        // TvGuide data Web Api
        suspend fun getTvGuide(context: Context): List<TvGuide>? {

            // The request runs on the IO dispatcher, so callers may invoke this from the main
            // thread.
            return withContext(Dispatchers.IO) {
                try {
                    val client = AppCommon.get(context)
                    val response: HttpResponse =
                        client.request("https://tvguide-cdn.example/_db_/oggi_in_tv/audiodescrizioni/guide.json") {
                            method = HttpMethod.Get
                        }

                    val result: List<TvGuide> = response.body()

                    result

                } catch (ex: Exception) {

                    ex.localizedMessage

                    // Any network or parsing failure yields null instead of throwing, so callers
                    // must treat null as "guide unavailable".
                    null
                }
            }
        }

        // Questa funzione permette di avere la lista dei giorni in cui l'appp vuole la guida TV
        // 0 = oggi
        // 1 = domani
        // {-1 =  ieri}
        // se vogliamo altri giorni in più basta aggiungere qui
        fun getTvGuideDays(): List<Int>{

            // Each value is a day offset passed to getTvGuideDay.
            return listOf(0, 1)
        }

        /**
         * Returns Unix seconds for local midnight of the day that is option calendar days from
         * today; for example option 1 gives tomorrow's local midnight.
         */
        fun getTvGuideDay(option: Int): Long{

            val calendar = Calendar.getInstance()
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)

            // Posticipa il calendario a seconda di quanto scelto (indice day)
            calendar.add(Calendar.DAY_OF_MONTH, option)

            return (calendar.timeInMillis / 1000)
        }

    } // Fine Shared
} // Fine classe
