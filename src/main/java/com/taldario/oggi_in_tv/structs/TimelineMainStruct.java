/*
 * Holds a list of genre strings next to a list of per-channel timelines.
 */
package com.taldario.oggi_in_tv.structs;

import java.util.ArrayList;

public class TimelineMainStruct {
    public ArrayList<String> genres ;
    public ArrayList<TimelineStruct> timeline ;
}
