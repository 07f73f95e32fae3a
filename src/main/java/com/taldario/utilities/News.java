/*
 * Parses one news item from a JSON string into public string fields. An absent key leaves its
 * field at "", and a JSON error is printed, keeping the fields already set.
 */
package com.taldario.utilities;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notizia
 *
 */
public class News {

    public String title = "";
    public String desc = "";
    public String link = "";
    public String image = "";
    public String text = "";

    // costruttore
    public News(String jsonNews) {

        try {

            JSONObject json = new JSONObject( jsonNews );

            if( json.has("title") ) {

                this.title = json.getString("title");

            }

            if( json.has("desc") ) {

                this.desc = json.getString("desc");

            }

            if( json.has("image") ) {

                // The raw value gets a fixed cache base and a "250_" prefix, so image holds a full
                // address rather than the JSON value.
                this.image = "http://www.newsimages.example/img_cache/250_" + json.getString("image");

            }

            if( json.has("link") ) {

                this.link = json.getString("link");

            }

            if( json.has("text") ) {

                this.text = json.getString("text");

            }

        } catch (JSONException e) {

            e.printStackTrace();

        }

    }

}
