/*
 * Holds two shared helpers: one fetches similar tv guide entries over HTTPS and decodes them, and
 * the other schedules a one-off stats job through WorkManager. The fetch runs on the IO dispatcher
 * with the client from AppCommon.Shared.get and turns any exception into null. The scheduling
 * guard flag lives in the companion, so all callers share it.
 */
package com.taldario.common

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.taldario.workers.AppStatsWorker
import io.ktor.client.call.body
import io.ktor.client.request.prepareGet
import io.ktor.client.statement.HttpResponse
import io.ktor.http.URLBuilder
import io.ktor.http.URLProtocol
import io.ktor.http.appendPathSegments
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class _AppCommonApi {


    companion object Shared{

        /**
         * Fetches the tv guide entries similar to the given id, or null on failure
         * */
        suspend fun getTvGuideSimilarFor(
            context: Context,
            id: String,
        ): List<TvGuideSimilarStruct>? = withContext(Dispatchers.IO) {
            try {
                val url = URLBuilder(protocol = URLProtocol.HTTPS, host = "cdn-in-memory-data.example").apply {
                    // Each argument becomes its own path segment, so the id always follows the
                    // fixed prefix.
                    appendPathSegments("in-memory-data", "oggi-in-tv", "similar","get","5",id,
                        encodeSlash = false,)
                }.buildString()
                val client = AppCommon.Shared.get(context)
                val response: HttpResponse = client.prepareGet(url).execute()
                // The body is decoded straight into the serializable list, and a mismatched
                // payload throws and becomes null below.
                val similar: List<TvGuideSimilarStruct> = response.body<List<TvGuideSimilarStruct>>()
                similar
            }  catch (e: Exception) {
                e.localizedMessage
                null
            }
        }


        /**
         * Set before the job is built, so every later call in the same process returns without
         * doing anything.
         */
        var storeDailyStatsCalled: Boolean = false

        /**
         * Schedules the stats worker once, when a network connection is available
         * @param context
         * **/
        fun storeDailyStats(
            context: Context,
        ) {
            if(storeDailyStatsCalled == false){
                storeDailyStatsCalled = true

                val constraints = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED).build()

                val request = OneTimeWorkRequest.Builder(
                    AppStatsWorker::class.java).apply {
                    addTag("AppStatsWorker")
                    setConstraints(constraints)
                    setInitialDelay(2, TimeUnit.SECONDS)
                    // Failed runs are retried after one minute, with the delay growing
                    // exponentially after that.
                    setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 1, TimeUnit.MINUTES)
                }.build()
                // With KEEP, any pending work under the same unique name stays as it is and this
                // request is dropped.
                WorkManager.getInstance(context)
                    .beginUniqueWork("AppStatsWorker", ExistingWorkPolicy.KEEP, request)
                    .enqueue()
            }
        }


    }

}
