/*
 * Holds one programme entry for lists, filled from a JSON string in either of two key layouts, or
 * left empty apart from viewType. The String constructor reads the newer keys such as title, hour
 * and description, while CanaleListaProgrammiOld is an ordinary method that overwrites fields on
 * an existing object from older keys such as Titolo and Ora_umana. Both swallow parse errors, so
 * missing or bad input leaves the defaults in place.
 */
package com.taldario.utilities;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CanaleListaProgrammi {

    //public variabiles
    public String Titolo = "";
    public String Ora_umana = "";
    public String Genere = "";
    public String Ora_inizio = "";
    public String endTime = "";
    public String Durata = "";
    public String Trama = "";
    public String Sottogenere = "";
    public String image = "";
    public String dataImage = "";
    public String id = "";
    public String more_info_to_get = "";
    public String canale ="";
    public String numero_canale ="";
    /**
     * Starts empty and grows only from the allGenres array read by the String constructor.
     */
    public ArrayList<String> allGenres = new ArrayList<>();
    /**
     * Both progress values stay 0 unless progressCurrent or progressMax are present in the JSON.
     */
    public int progressCurrent ;
    public int progressMax ;
    /**
     * Unlike the other strings these two have no initial value, so they stay null when the JSON
     * lacks them.
     */
    public String startAtReadable ;
    public String endAtReadable ;
    /**
     * Empty for normal entries; the two-argument constructor stores its text argument here and
     * ignores the boolean.
     */
    public String viewType = "";
    // end public variabiles

    //empty constructor
    public CanaleListaProgrammi() {
        viewType = "";
    }

    //constructor header only
    public CanaleListaProgrammi(boolean b, String text) {
        //view type
        viewType = text ;
    }

    //old format parser
    public void CanaleListaProgrammiOld(String object) {
        // Reads old key names only and never touches viewType, image, endTime, allGenres or the
        // progress fields, so those keep whatever the object already held; startTime fills
        // Ora_inizio as in the newer parser. The first read that throws stops all later keys.
        try{
            JSONObject obj = new JSONObject(object);
            if(obj.has("id"))
                id = obj.getString("id");
            if (obj.has("Titolo"))
                Titolo = obj.getString("Titolo");
            if (obj.has("Ora_umana"))
                Ora_umana = obj.getString("Ora_umana");
            if (obj.has("Genere"))
                Genere = obj.getString("Genere");
            if (obj.has("startTime"))
                Ora_inizio = obj.getString("startTime");
            if (obj.has("canale"))
                canale = obj.getString("canale");
            if (obj.has("numero_canale"))
                numero_canale = obj.getString("numero_canale");
            if (obj.has("Durata"))
                Durata = obj.getString("Durata");
            if (obj.has("Trama"))
                Trama = obj.getString("Trama");
            if (obj.has("Sottogenere"))
                Sottogenere = obj.getString("Sottogenere");
            if(obj.has("more_info_to_get"))
                more_info_to_get = obj.getString("more_info_to_get");
            if(obj.has("dataImage"))
                dataImage = obj.getString("dataImage");
        }
        catch (Exception ex) {}
    }

    //constructor
    public CanaleListaProgrammi(String object) {
        viewType = "";
        try{
            // Keys are read in order inside one try, so the first failing read, such as a
            // non-numeric duration, leaves every later field at its default.
            JSONObject obj = new JSONObject(object);
            if(obj.has("id"))
                id = obj.getString("id");
            if(obj.has("dataImage"))
                dataImage = obj.getString("dataImage");
            if (obj.has("title"))
                Titolo = obj.getString("title");
            if (obj.has("hour"))
                Ora_umana = obj.getString("hour");
            if (obj.has("genre"))
                Genere = obj.getString("genre");
            if (obj.has("endTime"))
                endTime = obj.getString("endTime");
            if (obj.has("startTime"))
                Ora_inizio = obj.getString("startTime");
            if (obj.has("ch"))
                canale = obj.getString("ch");
            if (obj.has("numero_canale"))
                numero_canale = obj.getString("numero_canale");
            // duration is read as a number and stored as text, so 90 becomes "90".
            if (obj.has("duration"))
                Durata = String.valueOf(obj.getInt("duration"));
            if (obj.has("description"))
                Trama = obj.getString("description");
            if (obj.has("Sottogenere"))
                Sottogenere = obj.getString("Sottogenere");
            if(obj.has("image"))
                image = obj.getString("image");
            if(obj.has("more_info_to_get"))
                more_info_to_get = obj.getString("more_info_to_get");
            if(obj.has("allGenres")) {
                // Own try block: a bad allGenres array keeps the genres already added and still
                // lets the readable times and progress values be read.
                try {
                    JSONArray arr = obj.getJSONArray("allGenres");
                    for (int i = 0 ; i < arr.length() ; i++) {
                        allGenres.add(arr.getString(i));
                    }
                }
                catch (Exception ex) {}
            }
            if(obj.has("startAtReadable"))
                startAtReadable = obj.getString("startAtReadable");
            if(obj.has("endAtReadable"))
                endAtReadable = obj.getString("endAtReadable");
            if(obj.has("progressMax"))
                progressMax = obj.getInt("progressMax");
            if(obj.has("progressCurrent"))
                progressCurrent = obj.getInt("progressCurrent");
        }
        catch (Exception ex) {}
    }
}
