/*
 * Describes one selectable day relative to today, with Italian labels. An offset of 0 is selected,
 * with rif "today" and readable "oggi"; -1 gives "ieri" and 1 gives "domani". Other offsets use
 * the "EEE, dd" pattern, such as "lun, 05". rif and day otherwise hold the date in yyyy-MM-dd
 * form.
 */
package com.taldario.common;

import com.taldario.oggi_in_tv._ApiUtilities;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GetAvailableDaysStruct {
    public String readable;
    public String rif;
    public int idRif;
    public String day;
    public Boolean selected;

    /**
     * The Integer is unboxed, so passing null throws NullPointerException at the first assignment.
     */
    public GetAvailableDaysStruct(Integer dayFromNow) {
        idRif = dayFromNow;
        Date today = _ApiUtilities.addDays(_ApiUtilities.getCurrentDate(), dayFromNow);
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ITALY);
        SimpleDateFormat dt = new SimpleDateFormat("EEE, dd", Locale.ITALY);

        rif = dayFormat.format(today);
        day = dayFormat.format(today);
        selected = false;
        if (dayFromNow == 0) {
            selected = true;
            // Only rif is replaced for today; day keeps the formatted date.
            rif = "today";
            readable = "oggi";
        } else if (dayFromNow == -1) {
            readable = "ieri";
        } else if (dayFromNow == 1) {
            readable = "domani";
        } else readable = dt.format(today);
    }
}
