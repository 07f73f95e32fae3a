/*
 * Mutable record for one football entry as the app reads it. Every field starts null except
 * partiteGiocateMissing, which starts at 0, so readers must null-check the others.
 */
package com.taldario.oggi_in_tv.structs;

import java.util.ArrayList;

public class CalcioStruct {

    public String partiteGiocate;
    public Integer partiteGiocateMissing = 0;

    public String type;
    public String title;
    public String rif;
    public String subType;

    public Boolean played;
    /**
     * Integer list, so absent scores are null rather than zero.
     */
    public ArrayList<Integer> result;
    public String partOf;

    public String channel;
    public String status;
    public String view;
    public Integer time;
    public String day_readable;
    public String hour_readable;
    public String points;
    public String value;
    public String noteStatus;
    public String note;

    public Boolean isToday;

    public ArrayList<String> game;
}
