/*
 * Turns a fixed set of route strings into an Intent and starts it, possibly behind an
 * interstitial. The tetris route opens Home. Each other known route opens MainActivity with a JSON
 * "data" extra holding "back" and a "type" that selects the page, plus a "get" value for the two
 * channel routes.
 */
package com.taldario.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taldario.games.tetris.Home;
import com.taldario.oggi_in_tv.MainActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RouteHandler {
    /**
     * A null url makes the string switch throw, which is caught below, so nothing opens.
     */
    public static void open(Context context, Activity activity, String url) {
        try {
            Intent intent;
            HashMap<String, String> map = new HashMap<>();
            Bundle extras = new Bundle();
            switch (url) {
                case "oggi-in-tv/view/tetris":
                    intent = new Intent(context, Home.class);
                    break;
                case "oggi-in-tv/view/followed":
                    intent = new Intent(context, MainActivity.class);
                    map.put("back", "true");
                    map.put("type", "custom_page");
                    break;
                case "oggi-in-tv/view/ora-in-tv":
                    intent = new Intent(context, MainActivity.class);
                    map.put("back", "true");
                    map.put("type", "time");
                    break;
                case "oggi-in-tv/view/dazn":
                    intent = new Intent(context, MainActivity.class);
                    map.put("back", "true");
                    map.put("type", "DaznHome");
                    break;
                case "oggi-in-tv/view/canali-premium":
                    intent = new Intent(context, MainActivity.class);
                    map.put("back", "true");
                    map.put("type", "canali-for-mediaset");
                    map.put("get", "premium");
                    break;
                case "oggi-in-tv/view/canali-sky":
                    intent = new Intent(context, MainActivity.class);
                    map.put("back", "true");
                    map.put("type", "canali-for-sky");
                    map.put("get", "sky");
                    break;
                case "oggi-in-tv/view/documentari":
                    intent = new Intent(context, MainActivity.class);
                    map.put("back", "true");
                    map.put("type", "documentari");
                    break;
                case "oggi-in-tv/view/calcio":
                    intent = new Intent(context, MainActivity.class);
                    map.put("back", "true");
                    map.put("type", "calcio");
                    break;
                case "oggi-in-tv/view/serie-tv":
                    intent = new Intent(context, MainActivity.class);
                    map.put("back", "true");
                    map.put("type", "serie_tv");
                    break;
                case "oggi-in-tv/view/film":
                    intent = new Intent(context, MainActivity.class);
                    map.put("back", "true");
                    map.put("type", "film_oggi");
                    break;
                case "oggi-in-tv/view/prima-serata":
                    intent = new Intent(context, MainActivity.class);
                    map.put("back", "true");
                    map.put("type", "prima_serata");
                    break;
                // Unknown routes leave intent null, and nothing is started.
                default:
                    intent = null;
                    break;
            }

            if (intent != null) {
                // For the tetris route the map is empty, so "data" is "{}".
                extras.putString("data", store_to_json(map));
                intent.putExtras(extras);
                // With trigger and mustShow false, the activity starts at once unless show
                // displays an ad; in that case it starts when the ad is dismissed or fails to
                // show. A tap within 350 ms of the last one starts nothing.
                Interstitial
                        .getInstance(context)
                        .TriggerNewView(activity,
                                /* trigger next */ false,
                                /* must show */ false,
                                () -> startActivityQuietly(context, intent)
                        );
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Writes each entry as a string pair, so {back=true, type=time} becomes
     * {"back":"true","type":"time"}, with key order following the HashMap. Returns "" if put
     * throws JSONException.
     */
    public static String store_to_json(HashMap<String, String> map) {
        JSONObject obj = new JSONObject();

        for (Map.Entry mapElement : map.entrySet()) {
            try {
                obj.put(mapElement.getKey().toString(), mapElement.getValue().toString());
            } catch (JSONException e) {
                return "";
            }
        }
        return obj.toString();
    }

    /**
     * Any failure to start the activity is swallowed, so the caller gets no signal.
     */
    private static void startActivityQuietly(Context context, Intent intent) {
        try {

            context.startActivity(intent);
        }catch (Exception ignored ){}
    }

}
