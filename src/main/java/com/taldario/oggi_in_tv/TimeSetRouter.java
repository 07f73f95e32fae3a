/*
 * Forwards the hour and minute chosen in a TimePickerDialog to one of four fragment handlers
 * selected by kind. The stored fragment is cast to that handler's class.
 */
package com.taldario.oggi_in_tv;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

/** Forwards a picked time to the fragment handler selected by kind. */
public final class TimeSetRouter implements TimePickerDialog.OnTimeSetListener {
    /**
     * Values 0 to 2 are explicit, and 3 and any other value reach the TV shows handler.
     */
    public final int kind;
    public final Fragment fragment;

    public TimeSetRouter(Fragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    /**
     * The platform picker reports hourOfDay in 0 to 23 and minute in 0 to 59. Both are passed on
     * unchanged along with the picker view.
     */
    @Override public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        switch (kind) {
            case 0:
                Fragment_DocumentariOggi.onTimeSet((Fragment_DocumentariOggi) fragment, view, hourOfDay, minute);
                return;
            case 1:
                Fragment_FilmOggi.handleTimeSet((Fragment_FilmOggi) fragment, view, hourOfDay, minute);
                return;
            case 2:
                Fragment_FilmOggi_SinglePage.onTimeSet((Fragment_FilmOggi_SinglePage) fragment, view, hourOfDay, minute);
                return;
            default:
                TvShowsList.onTimeSelected((TvShowsList) fragment, view, hourOfDay, minute);
                return;
        }
    }
}
