package com.taldario.common

import android.content.Context
import com.taldario.appstart.NetworkManager
import io.ktor.client.HttpClient

class AppCommon {

    companion object Shared {
        /**
         * The shared Ktor client built at app start; context is not needed for it.
         */
        fun get(context: Context): HttpClient = NetworkManager.ktorClient
    }
}
