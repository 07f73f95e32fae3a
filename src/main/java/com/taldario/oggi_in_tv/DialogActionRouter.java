/*
 * Forwards a DialogInterface button press, with the dialog and the which-button code, to one of
 * two static handlers selected by kind. first and second are cast to that handler's parameter
 * types only when the click arrives.
 */
package com.taldario.oggi_in_tv;

import android.content.Context;
import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

/** Forwards a dialog button click to the static handler selected by kind. */
public final class DialogActionRouter implements DialogInterface.OnClickListener {
    /**
     * 0 picks the option handler, and any other value picks the calendar confirmation handler.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public DialogActionRouter(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                DaznHomeListKt$DaznHomeListCard$1.onOptionClick((DaznHomeStruct) first, (Context) second, dialog, which);
                return;
            default:
                Fragment_FilmOggi_SinglePage_Adapter.onCalendarConfirmed((Fragment_FilmOggi_SinglePage_Adapter) first, (RecyclerView.ViewHolder) second, dialog, which);
                return;
        }
    }
}
