/*
 * Holds one search result and opens the detail screen for a list of them. openDetail reads the
 * remote config string "oita_int_at"; if it contains "open-detail-from-search", it hands
 * showDetailList to the interstitial trigger as the callback, otherwise it calls showDetailList at
 * once. showDetailList turns each entry into a DetailData, adds the index to open, encodes the
 * result to bytes and starts View_Detail with them.
 */
package com.taldario.oggi_in_tv

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.taldario.common.Interstitial
import com.taldario.oggi_in_tv.structs.DetailData
import com.taldario.oggi_in_tv.structs.DetailDataList
import com.taldario.sport.structs.formatTime
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so a serialized entry may leave any of them out.
 */
@Serializable
data class Fragment_Cerca_Struct(val ch:String="", val chInfoNumber:String="", val day:String="", val description:String="", val genre:String="", val id:String="", val image:String="",
                                 val title:String="", val startTime:Long=0, val endTime:Long=0, val duration:Int=0)

fun Fragment_Cerca_Struct.openDetail(
    activity: Activity?,
    mContext: Context,
    integer: Int?,
    list: List<Fragment_Cerca_Struct>,
) {
    try {
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        val oita_int_at:String = remoteConfig.getString("oita_int_at")
        // Show an interstitial before the detail view only when remote config asks for it
        if(oita_int_at.contains("open-detail-from-search"))
            Interstitial.getInstance(mContext).TriggerNewView(activity, false, false) { showDetailList(list, integer, mContext) }
        else
            showDetailList(list, integer, mContext)
    }
    catch (e:Exception) {
        e.localizedMessage
    }
}

fun showDetailList(list: List<Fragment_Cerca_Struct>, integer: Int?, mContext: Context) {
    try {
        val details = ArrayList<DetailData>()
        // Entries are added in list order, so positions in details match positions in list.
        for(ele in list) {
            // Each item's start time is sent twice: as raw number text and formatted as "HH:mm".
            val d = DetailData.Builder()
                .CanaleListaSearchProgrammi(
                    ele,
                    ele.startTime.toString(),
                    formatTime(ele.startTime, "HH:mm")
                )
                .build()
            details.add(d)
        }
        val detail = DetailDataList.Builder()
            .data(details)
            .open(integer)
            .build()
        val intent = Intent(mContext, View_Detail::class.java)
        val bundle = Bundle()
        // The receiving activity can read the data only under the "dataObj" key, decoded with the
        // same adapter.
        bundle.putByteArray("dataObj", DetailDataList.ADAPTER.encode(detail))
        intent.putExtras(bundle)
        mContext.startActivity(intent)
    }
    catch (e: Exception) {

    }
}
