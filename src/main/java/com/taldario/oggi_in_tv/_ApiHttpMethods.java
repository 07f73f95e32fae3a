/*
 * Builds OkHttp GET and POST requests and enqueues them on the shared client from _App, wrapped by
 * Firebase Performance tracing. Results reach HandlerCB.cb as (true, body) for a 2xx response
 * whose body could be read, and as (false, "") otherwise. doReq delivers that call on the main
 * thread by posting to a main-looper Handler, while doReqBackground calls it on OkHttp's callback
 * thread. Exceptions thrown by the handler are caught and dropped.
 */
package com.taldario.oggi_in_tv;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class _ApiHttpMethods {
    // Recupera server
    public static String getServer()
    {
        // get and post append their sub path straight after this base, so sub must not start with
        // a slash or the URL gets a double slash.
        String get_server;
        get_server = "https://cdn.tvguide.example/";
        return get_server;
    }

    public static final String cdnServer = "https://cdn.tvguide.example/";

    // get
    public static void get(Context ctx, String sub, HandlerCB handler)
    {
        // Crea la request
        Request request = new Request.Builder()
                .url(_ApiHttpMethods.getServer() + sub)
                .build();

        // Avvia on background
        _ApiHttpMethods.doReq(ctx, request, handler);
    }
    // json post
    public static void genericJsonPost(Context ctx, String json, String url, HandlerCB handler)
    {


        // With a charset in the media type, RequestBody.create encodes the json string as UTF-8.
        MediaType JSON =
                MediaType.parse("application/json; charset=utf-8");

        RequestBody body = RequestBody.create(JSON, json);


        // Crea la request
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        // Avvia on background
        _ApiHttpMethods.doReq(ctx, request, handler);
    }
    // get background
    public static void getBackground(Context ctx, String path, HandlerCB handler)
    {

        // Crea la request
        Request request = new Request.Builder()
                .url(path)
                .build();

        // Avvia on background
        _ApiHttpMethods.doReqBackground(ctx, request, handler);

    }
    // getGeneric
    public static void getGeneric(Context ctx, String url, HandlerCB handler)
    {
        // Crea la request
        Request request = new Request.Builder()
                .url(url)
                .build();

        // Avvia on background
        _ApiHttpMethods.doReq(ctx, request, handler);
    }



    // post
    public static void post(Context ctx, String sub, FormBody.Builder formBuilder, HandlerCB handler)
    {
        // Aggiunge i parametri della post
        RequestBody formBody = formBuilder.build();

        // Crea da richiesta post
        Request request = new Request.Builder()
                .url(_ApiHttpMethods.getServer() + sub)
                .post(formBody)
                .build();

        // Richiesta post
        _ApiHttpMethods.doReq(ctx, request, handler);
    }

    // Esegue requests
    public static void doReq(Context ctx, Request request, HandlerCB handler)
    {
        // Invio della request
        FirebasePerfOkHttpClient.enqueue(_App.getInstance().http(ctx).newCall(request), new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Network errors, timeouts and cancelled calls arrive here; the stack trace is
                // printed and the handler then gets (false, "") on the main thread.
                e.printStackTrace();
                postFailure();
            }

            // Shared by every failure path in doReq, so the handler always sees the same
            // empty-string failure on the UI thread.
            private void postFailure() {
                _ApiHttpMethods.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            handler.cb(false, "");
                        } catch (Exception ignored) {

                        }
                    }
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                if(!response.isSuccessful())
                {
                    // A non-2xx response is closed here because its body is never read, so a 404
                    // reaches the handler as (false, "") and its body is discarded.
                    response.close();
                    postFailure();
                }
                else
                {
                    try {
                        // string() reads the whole body and closes it on this background thread,
                        // before switching threads. If reading throws, the handler gets
                        // (false, "").
                        String jsonData = response.body().string();
                        // get result on ui
                        _ApiHttpMethods.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // jsonData has already been read on the background thread;
                                    // only the handler call crosses to the main thread, and a
                                    // handler exception is dropped there instead of reaching the
                                    // looper.
                                    handler.cb(true, jsonData);
                                } catch (Exception ignored) {

                                }
                            }
                        });
                    } catch (Exception ignored)
                    {
                        postFailure();
                    }
                }
            }
        });
    }
    // Esegue requests
    public static void doReqBackground(Context ctx, Request request, HandlerCB handler)
    {
        // Invio della request
        FirebasePerfOkHttpClient.enqueue(_App.getInstance().http(ctx).newCall(request), new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Unlike doReq, every handler call in this method runs directly on OkHttp's
                // background thread, so the handler must not touch views.
                e.printStackTrace();
                try {
                    handler.cb(false, "");
                } catch (Exception ignored) {

                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                if(!response.isSuccessful())
                {
                    response.close();
                    try {
                        handler.cb(false, "");
                    } catch (Exception ignored) {

                    }
                }
                else
                {
                    try {
                        // If reading the body fails, the handler gets (false, "") instead. The
                        // success call has its own try, so a handler exception there does not lead
                        // to a second, failure call.
                        String jsonData = response.body().string();
                        try {
                            handler.cb(true, jsonData);
                        } catch (Exception ignored) {

                        }
                    } catch (Exception ignored)
                    {
                        try {
                            handler.cb(false, "");
                        } catch (Exception ignoredCb) {

                        }
                    }
                }
            }
        });
    }

    // Running on ui
    public static void runOnUiThread(Runnable run)
    {
        try {
            // A new main-looper Handler is created on each call. post only queues run, so the
            // caller returns before run executes, even when it is already on the main thread.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(run);
        } catch (Exception ignored)
        {

        }
    }
   

}
