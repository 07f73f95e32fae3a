/*
 * Runs as a WorkManager coroutine job that reports app stats to a remote endpoint at most once per
 * calendar day. doWork calls storeStats, which compares a date kept in default shared preferences
 * with today's date, posts a small JSON body through the shared Ktor client when they differ, and
 * saves today's date only after the request returns. Any exception makes storeStats return false,
 * which doWork turns into a retry until the attempt count passes the limit.
 */
package com.taldario.workers

import android.content.Context
import android.preference.PreferenceManager
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.taldario.appstart.NetworkManager
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AppStatsWorker(
    context : Context,
    params : WorkerParameters
) : CoroutineWorker(context,params) {
    private val TAG = "AppStatsWorker"
    /**
     * Read once from the parameters; runAttemptCount starts at 0, so with a limit of 3 a failing
     * job retries on attempts 0 to 3 and fails on attempt 4.
     */
    var getRunAttemptCount = params.runAttemptCount
    var maxRunAttemptCount = 3

    override suspend fun doWork(): Result {
        val result = this@AppStatsWorker.storeStats()
        if(!result){
            this@AppStatsWorker.TAG
            return if(getRunAttemptCount > this@AppStatsWorker.maxRunAttemptCount){
                androidx.work.ListenableWorker.Result.failure()

            }else
                androidx.work.ListenableWorker.Result.retry()
        }
        this@AppStatsWorker.TAG
        return androidx.work.ListenableWorker.Result.success()
    }

    // Posts the stats at most once per day; true when already sent today or sent now
    private suspend fun storeStats() = withContext(Dispatchers.IO){
        try {
            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            // A missing key yields an empty string, which never matches a formatted date, so the
            // first run posts.
            val storedDate = sharedPreferences.getString("stats_date","") ?: ""
            // The fixed pattern and locale keep stored and current strings comparable; the day
            // boundary follows the device's default time zone.
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.ITALY)
            val currentDate = sdf.format(Date())


            if(storedDate.trim() == currentDate){
                this@AppStatsWorker.TAG
                return@withContext true
            }
            this@AppStatsWorker.TAG
            val requestBody = mapOf(
                "app" to "oggi-in-tv",
                "os" to "android"
            )
            NetworkManager.ktorClient.post {
                url("https://stats-api.example/stats")
                contentType(ContentType.Application.Json)
                method = HttpMethod.Post
                setBody(requestBody)
            }.body<String>()
            with(sharedPreferences.edit()){
                putString("stats_date",currentDate)
                // apply updates the in-memory preferences at once and writes to disk in the
                // background.
                apply()
            }
            this@AppStatsWorker.TAG
            this@AppStatsWorker.TAG

            true


        }catch (e: Exception){
            this@AppStatsWorker.TAG
            e.localizedMessage
            this@AppStatsWorker.TAG
            // Sends doWork down its retry-or-failure path.
            false

        }

    }

}
