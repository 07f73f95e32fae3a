/*
 * Formats epoch-millisecond times for display with Joda-Time, as a localized weekday name or an
 * HH:mm clock time.
 */
package com.taldario.oggi_in_tv.epg;

import android.content.Context;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class EPGUtil {

    private static final String TAG = EPGUtil.class.getSimpleName();
    /**
     * Joda formatters are immutable, so one shared instance serves every call; withZone returns a
     * new formatter instead of changing it.
     */
    private static final DateTimeFormatter dtfShortTime = DateTimeFormat.forPattern("HH:mm");

    public static String getWeekdayName(long time) {
        // Uses the device's default zone and locale, unlike getShortTime, so near midnight the two
        // can show different days.
        LocalDate localDate = new LocalDate(time);
        return localDate.dayOfWeek().getAsText();
    }

    public static String getShortTime(long time) {
        // Fixed to Rome time whatever the device zone: 0L prints "01:00".
        DateTimeZone zone = DateTimeZone.forID("Europe/Rome");
        return dtfShortTime.withZone(zone).print(time);
    }

    public static void loadImageInto(Context context, String iconSrc, int width, int height) {
    }
}
