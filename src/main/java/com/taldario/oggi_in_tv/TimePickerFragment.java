package com.taldario.oggi_in_tv;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Date;

public class TimePickerFragment extends DialogFragment{
    private TimePickerDialog.OnTimeSetListener listener;
    private Date current;
    // Used only when the system re-creates the dialog (e.g. rotation): it opens at now and, as the
    // listener cannot be restored, a chosen time is dropped instead of crashing.
    public TimePickerFragment(){ this(new Date(), null); }
    public TimePickerFragment(Date current, TimePickerDialog.OnTimeSetListener listener){
        this.listener = listener;
        this.current = current;
    }
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The picker opens at current's hour and minute in the device's default time zone. The 12-
        // or 24-hour clock style follows the user's system setting.
        Calendar c = Calendar.getInstance();
        c.setTime(current);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        return new TimePickerDialog(getActivity(), listener, hour, minute, DateFormat.is24HourFormat(getActivity()));
    }
}
