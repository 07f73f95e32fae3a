package com.taldario.appstart

import android.content.Context
import com.taldario.common.OkHttp_RequestHeadersInterceptor
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient

class NetworkManager {

    companion object Shared{
        /**
         * Reading this before it is assigned throws UninitializedPropertyAccessException.
         */
        lateinit var client : OkHttpClient
        lateinit var ktorClient: HttpClient

        /**
         * Builds both shared clients at app start (SubApp.onCreate); Ktor runs over the same
         * OkHttp client and decodes JSON bodies with kotlinx, skipping keys the structs lack.
         */
        fun initialize(context: Context) {
            client = OkHttpClient.Builder()
                .addInterceptor(OkHttp_RequestHeadersInterceptor(context.applicationContext, emptyMap()))
                .build()
            ktorClient = HttpClient(OkHttp) {
                engine { preconfigured = client }
                install(ContentNegotiation) {
                    json(Json { ignoreUnknownKeys = true })
                }
            }
        }
    }

}
