/*
 * One guide slot: labels and a title, with integer times that default to 0.
 */
package com.taldario.oggi_in_tv.structs;

public class SingletvGuide {
    public String day;
    public String hour;
    public String title;
    public String id;
    public int startTime;
    public int duration;
    public int endTime;
    public String genre;
}
