package com.taldario.appstart

import io.ktor.client.HttpClient
import okhttp3.OkHttpClient

class NetworkManager {

    companion object Shared{
        /**
         * Reading this before it is assigned throws UninitializedPropertyAccessException.
         */
        lateinit var client : OkHttpClient
        lateinit var ktorClient: HttpClient
    }

}
