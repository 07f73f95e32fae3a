/*
 * Lets one class observe four different LiveData streams of a documentary fragment. Each change is
 * dispatched to the matching static handler.
 */
package com.taldario.oggi_in_tv;

import androidx.lifecycle.Observer;

import com.taldario.oggi_in_tv.structs.DataStatus;

import java.util.Date;

/** Forwards LiveData changes to the Fragment_DocumentariOggi handler selected by kind. */
public final class ObserverRouter implements Observer {
    /**
     * Must match the observed data's type: 0 expects DataStatus, 1 an array of list structs, 2 a
     * Date, and 3 or any other value an Integer. A mismatch throws ClassCastException on the first
     * non-null emission, while a null value passes every cast.
     */
    public final int kind;
    public final Fragment_DocumentariOggi fragment;

    public ObserverRouter(Fragment_DocumentariOggi fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override public final void onChanged(Object value) {
        switch (kind) {
            case 0:
                Fragment_DocumentariOggi.onLoadingChanged(fragment, (DataStatus) value);
                return;
            case 1:
                Fragment_DocumentariOggi.onDataListChanged(fragment, (Fragment_DocumentariOggi_List_Struct[]) value);
                return;
            case 2:
                Fragment_DocumentariOggi.onCurrentTimeChanged(fragment, (Date) value);
                return;
            default:
                Fragment_DocumentariOggi.onMenuItemSelected(fragment, (Integer) value);
                return;
        }
    }
}
