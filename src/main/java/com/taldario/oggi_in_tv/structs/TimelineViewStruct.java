/*
 * Gson root whose data array holds one block per channel.
 */
package com.taldario.oggi_in_tv.structs;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TimelineViewStruct {
    @SerializedName("data")
    public ArrayList<TimelineViewStructDataBlockStruct> data ;

}
