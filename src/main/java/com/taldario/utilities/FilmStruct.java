/*
 * Holds one film listing parsed from a JSON string, mapping keys such as ch, ora and timestamp
 * onto its own fields. After those keys it passes the same text to the two-argument CanaleMoreInfo
 * constructor, so moreinfo carries the detail fields read from that same object.
 */
package com.taldario.utilities;

import org.json.JSONObject;

public class FilmStruct {
    //variabiles
    public String Titolo = "";
    public String Ora_umana = "";
    public String Genere = "";
    public String Ora_inizio = "";
    public String Durata = "";
    public String Trama = "";
    public String Sottogenere = "";
    public String id = "";
    public String more_info_to_get = "";
    public String canale ="";
    public String numero_canale ="";
    public String giorno = "" ;
    public String ChNumber = "" ;
    /**
     * Stays null when parsing fails, since the exception skips the assignment at the end of the
     * constructor.
     */
    public CanaleMoreInfo moreinfo = null ;

    //constructor
    public FilmStruct(String object) {

        try{
            // Invalid JSON throws here, so every field keeps its empty default and moreinfo stays
            // null.
            JSONObject obj = new JSONObject(object);
            if(obj.has("id"))
                this.id = obj.getString("id");
            if(obj.has("ch"))
                this.canale = obj.getString("ch");
            if(obj.has("giorno"))
                this.giorno  = obj.getString("giorno");
            if(obj.has("title"))
                this.Titolo = obj.getString("title");
            if(obj.has("genre"))
                this.Genere = obj.getString("genre");
            if(obj.has("subgenre"))
                this.Sottogenere  = obj.getString("subgenre");
            if(obj.has("description"))
                this.Trama  = obj.getString("description");
            // ora fills the readable time and timestamp the start value, the same keys
            // CanaleMoreInfo reads from this object.
            if(obj.has("ora"))
                this.Ora_umana  = obj.getString("ora");
            if(obj.has("timestamp"))
                this.Ora_inizio  = obj.getString("timestamp");
            if(obj.has("durata"))
                this.Durata  = obj.getString("durata");
            if(obj.has("more_info_to_get"))
                this.more_info_to_get  = obj.getString("more_info_to_get");
            if(obj.has("ChNumber"))
                this.ChNumber = obj.getString("ChNumber");
            // CanaleMoreInfo catches its own errors, so this call does not throw; moreinfo.done
            // shows whether the details parsed.
            this.moreinfo = new CanaleMoreInfo(object, true) ;
        }
        catch (Exception ex) {}

       //end constructor
    }
}
