/*
 * Maps one search result from a JSON string onto public fields, renaming keys: title to Titolo,
 * hour to Ora_umana, startTime to Ora_inizio, duration to Durata, description to Trama and ch to
 * canale. Each key is checked with has before it is read. A parse or read error is printed and
 * leaves the earlier fields filled.
 */
package com.taldario.utilities;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Risultato di ricerca letto da JSON
 *
 */
public class SearchResults {

    public String id = "", more_info_to_get = "",
            Titolo = "",
            Genere = "",
            Sottogenere = "",
            Ora_inizio = "",
            Durata = "",
            Trama = "",
            canale = "",
            Ora_umana = "",
            day = "";

    /**
     * Has no default, unlike the other fields, so it stays null rather than "" when the JSON lacks
     * "numero_canale".
     */
    public String numero_canale;

    // costruttore
    public SearchResults(String jsonSearch) {

        try {

            JSONObject json = new JSONObject( jsonSearch );

            if( json.has("id") ) {

                this.id = json.getString("id");

            }

            if( json.has("title") ) {

                this.Titolo = json.getString("title");

            }

            if( json.has("hour") ) {

                this.Ora_umana = json.getString("hour");

            }

            if( json.has("genre") ) {

                this.Genere = json.getString("genre");

            }

            if( json.has("subgenre") ) {

                this.Sottogenere = json.getString("subgenre");

            }

            if( json.has("startTime") ) {

                this.Ora_inizio = json.getString("startTime");

            }

            if( json.has("day") ) {

                this.day = json.getString("day");

            }

            if( json.has("duration") ) {

                this.Durata = json.getString("duration");

            }

            if( json.has("description") ) {

                this.Trama = json.getString("description");

            }

            if( json.has("numero_canale") ) {

                this.numero_canale = json.getString("numero_canale");

            }

            // The channel name comes from "ch", while the channel number is read from its own key
            // above.
            if( json.has("ch") ) {

                this.canale = json.getString("ch");

            }

        } catch (JSONException e) {

            e.printStackTrace();

        }

    }

}
