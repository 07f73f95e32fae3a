/*
 * Holds one entry, built either from a name and rif pair or from a JSON string whose optional keys
 * fill the public fields. An absent key leaves its field at "", and a JSON error is printed,
 * keeping whatever was set before it.
 */
package com.taldario.utilities;

import org.json.JSONException;
import org.json.JSONObject;

public class RivediChStruct {

    // rif = nome = attributo "value"
    public String name = "", rif = "";
    public String image = "";
    public String number = "";
    public String display = "";

    public int video_numnber = 0;
    public RivediChStruct(String name, String rif){

        this.name = name;
        this.rif = rif;

    }

    // costruttore da json
    public RivediChStruct( String json ) {

        try {

            JSONObject Rivedi_ch = new JSONObject( json );

            // The single "value" key fills both name and rif, so the two match in a JSON-built
            // entry.
            if( Rivedi_ch.has("value") ) {

                this.name = Rivedi_ch.getString("value");
                this.rif = Rivedi_ch.getString("value");

            }

            if( Rivedi_ch.has("image") ) {


                this.image = Rivedi_ch.getString("image");

            }

            if( Rivedi_ch.has("number") ) {


                this.number = Rivedi_ch.getString("number");

            }

            if( Rivedi_ch.has("display") ) {


                this.display = Rivedi_ch.getString("display");

            }

        } catch (JSONException e) {

            e.printStackTrace();

        }

    }

}
