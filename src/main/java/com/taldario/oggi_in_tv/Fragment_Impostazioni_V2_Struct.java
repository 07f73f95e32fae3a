package com.taldario.oggi_in_tv;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * One settings row. value holds the saved option index, or -1 when the row has no preference key.
 */
public class Fragment_Impostazioni_V2_Struct {
    public String titolo;
    public String descrizione;
    public String[] options;                              // opzioni della voce
    public String type;                                   // tipo della voce
    public String rif;                                    // riferimento della voce
    public Integer icon;                                  // l'icona da mettere al fianco della voce
    public int value = -1;                                // il valore
    public int value_tmp = -1;                            // il valore temporaneo
    public int defaultValueIndex;                         // il valore default, usato se non c'è nulla salvato nelle sharedpreferences

    public String prefsName = "";                              // è il riferimento alle preferenze dell'utente

    /**
     * value_default is kept as defaultValueIndex and is also the fallback when nothing is saved
     * under shared_sign.
     */
    public Fragment_Impostazioni_V2_Struct(Context context, String str_rif, String str_titolo, Integer titolo_icon, String str_descrizione, String[] str_opzioni, String str_type, String shared_sign, int value_default) {
        titolo = str_titolo;
        descrizione = str_descrizione;
        options = str_opzioni;
        type = str_type;
        prefsName = shared_sign;
        rif = str_rif;
        icon = titolo_icon;
        defaultValueIndex = value_default;

        // Only rows with a preference key read storage; otherwise value stays -1.
        if (!prefsName.isEmpty())
            value = PreferenceManager.getDefaultSharedPreferences(context).getInt(prefsName, value_default);      // recupero il valore salvato sul telefono
    }

    /**
     * Row built from its type only: options and icon stay null, and value and value_tmp stay -1.
     */
    public Fragment_Impostazioni_V2_Struct(String type) {
        titolo = "";
        rif = "";
        descrizione = "";
        this.type = type;
    }
}
