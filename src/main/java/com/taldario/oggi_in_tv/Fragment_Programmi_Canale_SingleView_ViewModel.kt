/*
 * Loads one channel's TV guide for a chosen day off the main thread, and publishes it through two
 * LiveData streams along with a loading status. Refresh_tvGuideData posts a loading status and
 * hands fetchTvGuide to the app's network executor. That executor runs a blocking HTTP GET, parses
 * a JSON array of strings into CanaleListaProgrammi items, and posts the list and a final status.
 * Both MutableLiveData fields are created lazily by their public getters, so status and
 * tvGuideData must be read before a refresh; until then the !! dereferences throw and the
 * exceptions are swallowed.
 */
package com.taldario.oggi_in_tv

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.taldario.common.GetAvailableDaysStruct
import com.taldario.oggi_in_tv.structs.DataStatus
import com.taldario.utilities.CanaleListaProgrammi
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray

class Fragment_Programmi_Canale_SingleView_ViewModel(application: Application) : AndroidViewModel(application) {


    // Loading status, created on first access
    private var statusData: MutableLiveData<DataStatus>? = null
    /**
     * The first read creates the MutableLiveData, and later reads return that same instance, so
     * every observer shares it.
     */
    val status: LiveData<DataStatus>
        get() = if (statusData == null) {
            statusData = MutableLiveData()
            statusData!!
        } else {
            statusData!!
        }

    // Tv guide of the channel, created on first access
    private var tvGuideLiveData: MutableLiveData<List<CanaleListaProgrammi>>? = null
    val tvGuideData: LiveData<List<CanaleListaProgrammi>>
        get() = if (tvGuideLiveData == null) {
            tvGuideLiveData = MutableLiveData()
            tvGuideLiveData!!
        } else {
            tvGuideLiveData!!
        }

    // Download the tv guide of the channel for the selected day
    private fun fetchTvGuide(channel: String, selectedDay: GetAvailableDaysStruct, application: SubApp){
        // Runs on a background thread, so every result goes through postValue rather than
        // setValue.
        try {

            // The path becomes v8/tv-guide/for/<channel>/<day> under the base URL, and
            // addPathSegment percent-encodes each segment.
            val url = "https://cdn.tvguide.example/".toHttpUrl().newBuilder()
                .addPathSegment("v8")
                .addPathSegment("tv-guide")
                .addPathSegment("for")
                .addPathSegment(channel)
                .addPathSegment(selectedDay.day)
                .build()

            // Set request
            val request: Request = Request.Builder()
                .url(url)
                .build()

            // Fetch it
            val response: Response = FirebasePerfOkHttpClient.execute(_App
                .getInstance()
                .http(application)
                .newCall(request))
            // execute blocks until the response arrives, and any non-2xx code takes the else
            // branch.
            if (response.isSuccessful) {
                val list: MutableList<CanaleListaProgrammi> = ArrayList()
                // string() reads the whole body and closes it, so this branch needs no explicit
                // close.
                val dataRaw: String = response.body!!.string()
                val submit_answers_array = JSONArray(dataRaw)
                for (i in 0 until submit_answers_array.length()) {
                    val item: String =
                        submit_answers_array.getString(i)
                    list.add(CanaleListaProgrammi(item))
                }
                tvGuideLiveData!!.postValue(list)
                // An empty array still counts as a miss: a body of "[]" posts an empty list and
                // DataStatus(404).
                if (list.size > 0){
                    statusData!!.postValue(DataStatus(false))
                }else{
                    statusData!!.postValue(DataStatus(404))
                }
            }else{
                // The body is never read here, so the response is closed by hand.
                response.close()
                tvGuideLiveData!!.postValue(ArrayList())
                statusData!!.postValue(DataStatus(404))
            }
        }catch (ex: java.lang.Exception){
            // Network errors, JSON errors and a null body all end here with an empty list and
            // status 404. The inner try swallows a second failure, such as tvGuideLiveData not yet
            // being created.
            try{
                ex.localizedMessage
                tvGuideLiveData!!.postValue(ArrayList())
                statusData!!.postValue(DataStatus(404))
            }catch (ignored: java.lang.Exception){
            }
        }
    }

    // Mark as loading and fetch the data on the network executor
    fun Refresh_tvGuideData(channel: String, selectedDay: GetAvailableDaysStruct) {
        try{
            // The loading status is posted before the fetch is queued, so observers see it before
            // any result.
            statusData!!.postValue(DataStatus(true))
            (getApplication<Application>() as SubApp)
                .executors
                .networkIO()
                .execute { fetchTvGuide(channel,selectedDay, getApplication<Application>() as SubApp) }
        }catch (ex: java.lang.Exception){
        }
    }




}
