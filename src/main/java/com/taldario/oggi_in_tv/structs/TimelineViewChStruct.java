/*
 * Gson-mapped channel header with number, image and title, each kept as text.
 */
package com.taldario.oggi_in_tv.structs;

import com.google.gson.annotations.SerializedName;

public class TimelineViewChStruct {
    @SerializedName("number")
    public String number ;

    @SerializedName("image")
    public String image ;

    @SerializedName("title")
    public String title ;
}
