/*
 * Gson model of one timeline entry with start and end values, channel, title, hour and an
 * isCurrent flag, sortable by start through compareTo.
 */
package com.taldario.oggi_in_tv.structs;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class TimelineViewDataStruct implements Comparable<TimelineViewDataStruct>  {

    @SerializedName("start")
    public long start;

    @SerializedName("end")
    public long end;

    @SerializedName("id")
    public String id ;

    @SerializedName("ch")
    public String ch ;

    @SerializedName("title")
    public String title ;

    @SerializedName("hour")
    public String hour ;

    @SerializedName("isCurrent")
    public Boolean isCurrent ;

    @Override
    public int compareTo(@NonNull TimelineViewDataStruct timelineViewDataStruct) {
        // Subtracts this start from the other's, so a later start sorts first: this.start 100
        // against other.start 200 gives 100, which places this entry after the other one.
        return (int)(timelineViewDataStruct.start - start);
    }
}
