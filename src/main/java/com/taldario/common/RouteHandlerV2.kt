/*
 * Turns a slash-separated deep link into an Activity launch: only a first segment of dataViewer is
 * recognized, and it starts MainViewContainer with the second segment passed as the partOf extra.
 * The launch runs inside the TriggerNewView callback of Interstitial, and open returns true as
 * soon as that call returns, whether or not the activity later starts.
 */
package com.taldario.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.taldario.data_viewer.MainViewContainer

class RouteHandlerV2 {
    companion object Shared {

        fun open(context: Context, activity: Activity, deepLink: String): Boolean {
            try {
                val arrayOfLoc = deepLink.split("/")
                val intent: Intent?
                when(arrayOfLoc[0]) {
                    "dataViewer" -> {
                        val args = Bundle()
                        // A link with no slash, such as dataViewer alone, throws an index error
                        // here, which is caught below, so open returns false.
                        args.putString("partOf", arrayOfLoc[1])
                        intent = Intent(context, MainViewContainer::class.java)
                        intent.putExtras(args)
                    }
                    else -> intent = null
                }
                if (intent != null) {
                    com.taldario.common.Interstitial.getInstance(context).TriggerNewView(activity, false, false) {
                        // Failures to start the activity are ignored.
                        try {
                            context.startActivity(intent)
                        } catch (e: Exception) {
                        }
                    }
                    return true
                } else {
                    return false
                }
            } catch (e: Exception){
                return false
            }
        }
    }
}
