/*
 * Timeline slot: labels, with integer start, end and duration defaulting to 0.
 */
package com.taldario.oggi_in_tv.structs;

public class TImelineItemStruct {
    public String title;
    public String hour;
    public String day;

    public String id;
    public int startTime;
    public int endTime;

    public int duration;

    public String genre;
}
