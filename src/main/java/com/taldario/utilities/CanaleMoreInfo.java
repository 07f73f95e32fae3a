/*
 * Holds the detail record for one programme, parsed from JSON by one of two constructors. The
 * two-argument one reads fields from the top level of the object and copies each only when present
 * and neither blank nor the word null; the one-argument one expects the fields nested under data
 * and needs every one of them. In both, done turns true only after every step succeeds, and
 * img_ok, when given, replaces img.
 */
package com.taldario.utilities;

import org.json.JSONObject;

//class
public class CanaleMoreInfo {

    //variabiles
    public String ch = "" ;
    public String title = "" ;
    public String ora = "" ;
    public String genre = "" ;
    public String subgenre = "" ;
    public String description = "" ;
    public String timestamp = "" ;
    public String durata = "" ;
    public String titolo_originale = "" ;
    public String paese_produzione = "" ;
    public String anno = "" ;
    public String regia = "" ;
    public String img = "" ;
    public String trailer = "" ;
    public String musiche = "" ;
    public String attori = "" ;
    public String descrizione = "" ;
    /**
     * Lets callers tell a completed parse from one that threw or, in the one-argument constructor,
     * found no data key.
     */
    public boolean done = false ;
    //end variabile

    //constructor
    public CanaleMoreInfo(String data, Boolean data_only) {
        try {
            // Malformed JSON throws here, leaving every field empty and done false.
            JSONObject data_json = new JSONObject(data);
            // Each check calls has, then getString twice with trim; the stored value is the
            // untrimmed text. A value of "  " or "null" is skipped and the empty default stays.
            if(data_json.has("trailer") && !data_json.getString("trailer").trim().equals("") && !data_json.getString("trailer").trim().equals("null"))
                this.trailer = data_json.getString("trailer");
            if(data_json.has("ch") && !data_json.getString("ch").trim().equals("") && !data_json.getString("ch").trim().equals("null"))
                this.ch = data_json.getString("ch");
            if(data_json.has("title") && !data_json.getString("title").trim().equals("") && !data_json.getString("title").trim().equals("null"))
                this.title = data_json.getString("title");
            if(data_json.has("ora") && !data_json.getString("ora").trim().equals("") && !data_json.getString("ora").trim().equals("null"))
                this.ora = data_json.getString("ora");
            if(data_json.has("genre") && !data_json.getString("genre").trim().equals("") && !data_json.getString("genre").trim().equals("null"))
                this.genre = data_json.getString("genre");
            if(data_json.has("subgenre") && !data_json.getString("subgenre").trim().equals("") && !data_json.getString("subgenre").trim().equals("null"))
                this.subgenre = data_json.getString("subgenre");
            if(data_json.has("description") && !data_json.getString("description").trim().equals("") && !data_json.getString("description").trim().equals("null"))
                this.description = data_json.getString("description");
            if(data_json.has("timestamp") && !data_json.getString("timestamp").trim().equals("") && !data_json.getString("timestamp").trim().equals("null"))
                this.timestamp = data_json.getString("timestamp");
            if(data_json.has("durata") && !data_json.getString("durata").trim().equals("") && !data_json.getString("durata").trim().equals("null"))
                this.durata = data_json.getString("durata");
            if(data_json.has("titolo_originale") && !data_json.getString("titolo_originale").trim().equals("") && !data_json.getString("titolo_originale").trim().equals("null"))
                this.titolo_originale  = data_json.getString("titolo_originale");
            if(data_json.has("paese_produzione") && !data_json.getString("paese_produzione").trim().equals("") && !data_json.getString("paese_produzione").trim().equals("null"))
                this.paese_produzione  = data_json.getString("paese_produzione");
            if(data_json.has("anno") && !data_json.getString("anno").trim().equals("") && !data_json.getString("anno").trim().equals("null"))
                this.anno = data_json.getString("anno");
            if(data_json.has("regia") && !data_json.getString("regia").trim().equals("") && !data_json.getString("regia").trim().equals("null"))
                this.regia = data_json.getString("regia");
            if(data_json.has("img") && !data_json.getString("img").trim().equals("") && !data_json.getString("img").trim().equals("null"))
                this.img = data_json.getString("img");
            if(data_json.has("musiche") && !data_json.getString("musiche").trim().equals("") && !data_json.getString("musiche").trim().equals("null"))
                this.musiche = data_json.getString("musiche");
            if(data_json.has("attori") && !data_json.getString("attori").trim().equals("") && !data_json.getString("attori").trim().equals("null"))
                this.attori = data_json.getString("attori");
            if(data_json.has("descrizione") && !data_json.getString("descrizione").trim().equals("") && !data_json.getString("descrizione").trim().equals("null"))
                this.descrizione = data_json.getString("descrizione");
            // Checked after img, so a usable img_ok overwrites it: img "x" with img_ok "y" leaves
            // img as "y".
            if(data_json.has("img_ok") && !data_json.getString("img_ok").trim().equals("") && !data_json.getString("img_ok").trim().equals("null"))
                this.img = data_json.getString("img_ok");
            // Reached only when no read threw; after a failure the fields already copied stay set
            // but done stays false.
            this.done = true ;
        }
        catch (Exception ex) {}
    }

    //constructor
    public CanaleMoreInfo(String object) {
        try {
            JSONObject obj = new JSONObject(object);
            // Without a data key nothing is read and done stays false.
            if(obj.has("data")) {
                // data is read as text and parsed again, so it may hold a nested object or a
                // string containing one.
                JSONObject data_json = new JSONObject(obj.getString("data"));
                // No has checks here: the first missing key throws, so a record lacking trailer
                // sets nothing, and one lacking a later key keeps only the fields before it.
                this.trailer = data_json.getString("trailer");
                this.ch = data_json.getString("ch");
                this.title = data_json.getString("title");
                this.ora = data_json.getString("ora");
                this.genre = data_json.getString("genre");
                this.subgenre = data_json.getString("subgenre");
                this.description = data_json.getString("description");
                this.timestamp = data_json.getString("timestamp");
                this.durata = data_json.getString("durata");
                this.titolo_originale = data_json.getString("titolo_originale");
                this.paese_produzione = data_json.getString("paese_produzione");
                this.anno = data_json.getString("anno");
                this.regia = data_json.getString("regia");
                this.img = data_json.getString("img");
                this.musiche = data_json.getString("musiche");
                this.attori = data_json.getString("attori");
                // Filled from the description key, so descrizione and description get the same
                // text in this constructor.
                this.descrizione = data_json.getString("description");
                // Optional here and, unlike the two-argument constructor, used even when blank.
                if(data_json.has("img_ok"))
                    this.img = data_json.getString("img_ok");
                this.done = true ;
            }
        }
        catch (Exception ex) {}
    }
}
