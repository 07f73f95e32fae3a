package com.taldario.utilities;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One programme to watch again, parsed from a JSON object with the keys name, time, image and url.
 */
public class Rivedi {

    public String name = "";
    public String time = "";
    public String image = "";
    public String url = "";

    public Rivedi(String json) {
        try {
            JSONObject rivedi = new JSONObject(json);
            this.name = rivedi.optString("name", "");
            this.time = rivedi.optString("time", "");
            this.image = rivedi.optString("image", "");
            this.url = rivedi.optString("url", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
