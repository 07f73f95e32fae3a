/*
 * Adds a fixed set of headers to every OkHttp request. It forces a no-cache Cache-Control when the
 * device reports no connected network, when that check throws, or when the Remote Config "debug"
 * flag is set. The rebuilt request then continues down the chain.
 */
package com.taldario.common;

import android.content.Context;
import android.net.ConnectivityManager;

import androidx.annotation.NonNull;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.IOException;
import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttp_RequestHeadersInterceptor implements Interceptor
{
    private final Map<String,String> headers;
    private Context mContext;

    public OkHttp_RequestHeadersInterceptor(Context context, @NonNull Map<String,String> headers)
    {
        this.headers = headers;

        this.mContext = context;
    }

    @NonNull
    @Override
    public Response intercept(Chain chain) throws IOException
    {
        Request.Builder builder = chain.request().newBuilder();
        // A blank key is skipped. A null or blank value removes that header from the request. Any
        // other value replaces existing values of the same name.
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (entry.getKey() == null || entry.getKey().trim().isEmpty())
                continue;

            if (entry.getValue() == null || entry.getValue().trim().isEmpty()) {
                builder.removeHeader(entry.getKey());
                continue;
            }

            builder.header(entry.getKey(), entry.getValue());

        }

        try{
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Null active network info is treated the same as a network that is not connected.
            if(connectivityManager.getActiveNetworkInfo() == null ||
                    (connectivityManager.getActiveNetworkInfo() != null &&
                            !connectivityManager.getActiveNetworkInfo().isConnected()   )
            )
            {
                builder.cacheControl(new CacheControl.Builder().noCache().build());
            }

        }catch(Exception e){
            builder.cacheControl(new CacheControl.Builder().noCache().build());
        }

        // Each cacheControl call overwrites the previous one, but every branch sets the same
        // no-cache value.
        try{
            if(FirebaseRemoteConfig.getInstance().getBoolean("debug")){
                builder.cacheControl(new CacheControl.Builder().noCache().build());
            }
        }catch(Exception ignore){

        }
        return chain.proceed(builder.build());
    }

}
