/*
 * Gson block pairing one channel header with its list of timeline entries and a hasData flag.
 */
package com.taldario.oggi_in_tv.structs;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TimelineViewStructDataBlockStruct {
    @SerializedName("ch")
    public TimelineViewChStruct ch ;
    @SerializedName("data")
    public ArrayList<TimelineViewDataStruct> data ;
    @SerializedName("hasData")
    public Boolean hasData ;
}
