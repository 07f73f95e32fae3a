package com.taldario.common;

import android.content.Context;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.taldario.oggi_in_tv._App;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking requests on the shared client: call them off the main thread. They return the body of
 * a 2xx response, else null (failed request or other status).
 */
public class _AppHttp {

    public static String Get(Context ctx, HttpUrl url) {
        return run(ctx, new Request.Builder().url(url).build());
    }

    public static String Get(Context ctx, String url) {
        return Get(ctx, HttpUrl.get(url));
    }

    public static String Post(Context ctx, HttpUrl url, String json) {
        return run(ctx, new Request.Builder().url(url).post(RequestBody.create(Utility.JSON, json)).build());
    }

    public static String Post(Context ctx, String url, String json) {
        return Post(ctx, HttpUrl.get(url), json);
    }

    private static String run(Context ctx, Request request) {
        try (Response response = FirebasePerfOkHttpClient.execute(_App.getInstance().http(ctx).newCall(request))) {
            return response.isSuccessful() ? response.body().string() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
