/*
 * Scheduled airing with boxed times and a selection flag, which all start null.
 */
package com.taldario.oggi_in_tv.structs;

public class ScheduleScheduledStruct {

    public String title;

    public String ch;

    public String day;

    public String when;



    public Integer startTime;

    public Integer endTime;

    public Integer duration;

    public String id;

    public Boolean selected;

}
