/*
 * Holds app settings as plain fields with defaults, plus static option label lists for the
 * prime-time start and the "now on TV" display mode.
 */
package com.taldario.oggi_in_tv.structs;

public class AppConfigurationStruct {

    public boolean ready = false;
    public int tema = 0;
    public int numero_canali_v2 = 0;
    public int dimensioni_canali_ = 0;
    public int pagina_iniziale_prefs = 0;

    // Prima serata
    public int prima_serata_time = 2;
    public static int prima_serata_time_default = 2;
    public static String[] prima_serata_time_options= {"20:30","21:00","21:30","21:45","22:00"};


    public static String[] ora_in_tv_programmi_visualizzati={
            "Mostra tutti i programmi in corso",
            "Mostra solo i programmi che iniziano nella fascia oraria selezionata"
    };
    public int ora_in_tv_programmi_visualizzati_value = 0;


}
