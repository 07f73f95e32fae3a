/*
 * Gives the app a per-install user id kept in default shared preferences, reports Play Services
 * availability and the device language, and posts a stats JSON at most once per calendar day.
 * storeStats hands the work to the app's networkIO executor, where storeStatsNow compares the
 * saved "stats_date" with today and makes a blocking OkHttp call only when they differ. Today's
 * date is saved only after a successful response, so a failed send is retried on the next call.
 */
package com.taldario.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.gson.Gson;
import com.taldario.oggi_in_tv.SubApp;
import com.taldario.oggi_in_tv._App;
import com.taldario.oggi_in_tv.structs.StatsStorerStruct;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Executor;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.ByteString;

public class Utility {
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    //Used to get the user id on this device
    public static String getUserId(Context context) {
        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // An empty default marks the first call on this install, which builds and saves a new id.
        String userId = myPrefs.getString("@userId", "");
        if (!userId.isEmpty()) {
            return userId;
        } else {
            // The id starts as the current millis, so if hashing throws, that bare number is what
            // gets saved.
            userId = String.valueOf(System.currentTimeMillis());
            try {
                // Create SHA object
                MessageDigest sha = MessageDigest.getInstance("SHA-256");

                // Hash a random UUID
                byte[] shaKeyBytes = UUID.randomUUID().toString().getBytes(Charset.forName("UTF-8"));
                sha.update(shaKeyBytes);

                // A SHA-256 digest is 32 bytes, so the id is the millis, "@", and 64 hex
                // characters.
                userId = userId + "@" + ByteString.of(sha.digest()).hex();
            } catch (Exception ignored) {

            }
            SharedPreferences.Editor editor = myPrefs.edit();
            editor.putString("@userId", userId);
            // apply() writes in the background but updates the in-memory prefs at once, so later
            // calls return this same id.
            editor.apply();
            return userId;
        }
    }

    // Scheme of the app's API and CDN urls
    public static String httpPrefix() {
        return "https";
    }

    //Check if the device has the Google Play Services
    public static boolean isGooglePlayServicesAvailable(Context context) {
        try {
            GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
            int status = googleApiAvailability.isGooglePlayServicesAvailable(context);
            // Any status other than SUCCESS, including ones the user could resolve, counts as
            // unavailable.
            if (status != ConnectionResult.SUCCESS) {
                return false;
            } else {
                return true;
            }
        } catch (Exception ignored) {
            return false;
        }
    }

    //Send the stats at most once per day
    private static void storeStatsNow(SubApp context) {
        try {
            SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            String store = myPrefs.getString("stats_date", "");
            // The fixed locale keeps the digits stable; the day boundary follows the device's
            // default time zone.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ITALY);
            Date date = new Date();
            String data_now = dateFormat.format(date);

            // An empty stored value never equals today's date, so the first call on an install
            // always sends.
            if (!store.trim().equals(data_now)) {
                StatsStorerStruct out = new StatsStorerStruct();

                String out_json = new Gson().toJson(out);
                RequestBody body = RequestBody.create(JSON, out_json);
                Request request = new Request.Builder()
                        .url("https://api.example/stats")
                        .post(body)
                        .build();
                OkHttpClient client = _App.getInstance().http(context);
                Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));
                // Only a successful status records today; otherwise the old date stays and the
                // next call tries again.
                if (response.isSuccessful()) {
                    SharedPreferences.Editor editor = myPrefs.edit();
                    editor.putString("stats_date", data_now);
                    editor.apply();
                }
                response.close();
            }
        } catch (Exception e) {
            // Network and serialization errors end here without reaching the caller, and no date
            // is saved.
            e.getLocalizedMessage();
        }


    }

    public static String getRealLanguage() {
        try {
            // "en" is returned only if reading the default locale throws.
            return Locale.getDefault().getLanguage();
        } catch (Exception ignored) {
            return "en";
        }
    }

    //Store the stats of the app
    public static void storeStats(SubApp context) {

        // storeStatsNow uses a synchronous execute, so it is run on the networkIO executor rather
        // than on the caller's thread.
        Executor executor = context.getExecutors().networkIO();
        executor.execute(() -> Utility.storeStatsNow(context));

    }

}
