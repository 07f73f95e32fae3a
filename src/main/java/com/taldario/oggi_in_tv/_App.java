/*
 * Lazily created singleton whose http() gives every caller the one OkHttpClient held by
 * NetworkManager.Shared, so all requests share that client's connection pool and settings.
 */
package com.taldario.oggi_in_tv;

import android.content.Context;

import com.taldario.appstart.NetworkManager;

import okhttp3.OkHttpClient;

public class _App {

    private static volatile _App instance = null;

    private _App() {
    }

    public static _App getInstance() {
        if (instance == null) {
            instance = new _App();
        }
        return instance;
    }
    // Get http client
    public OkHttpClient http(Context ctx) {
        return NetworkManager.Shared.getClient();
    }
}
