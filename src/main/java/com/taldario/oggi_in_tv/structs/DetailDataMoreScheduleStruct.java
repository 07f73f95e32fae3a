/*
 * Gson-mapped entry for one scheduled airing. Each field reads the JSON key named in its
 * annotation, and absent keys leave the field null.
 */
package com.taldario.oggi_in_tv.structs;

import com.google.gson.annotations.SerializedName;

public class DetailDataMoreScheduleStruct {

    @SerializedName("title")
    public String title;

    @SerializedName("ch")
    public String ch;

    @SerializedName("day")
    public String day;

    @SerializedName("when")
    public String when;



    @SerializedName("id")
    public String id;

    @SerializedName("selected")
    public Boolean selected;

}
