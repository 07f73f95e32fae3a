/*
 * Receives lifecycle Observer updates for a Fragment_FilmOggi, casts each value according to mode
 * and forwards it to a static handler on that fragment.
 */
package com.taldario.oggi_in_tv;

import androidx.lifecycle.Observer;

import java.util.Date;

/**
 * Raw Observer, so values arrive as Object and are cast in onChanged.
 */
public final class FilmOggiDataObserver implements Observer {
    public final int mode;
    public final Fragment_FilmOggi fragment;

    @Override
    public final void onChanged(Object object) {
        switch (this.mode) {
            case 0:
                // Mode 0 requires the observed value to be a Date; any other type throws
                // ClassCastException here.
                Fragment_FilmOggi.handleRangeChanged(fragment, (Date) object);
                break;
            default:
                // Any other mode expects an Integer; a null value passes the cast and reaches the
                // handler as null.
                Fragment_FilmOggi.handleMenuSelection(fragment, (Integer) object);
                break;
        }
    }

    public FilmOggiDataObserver(Fragment_FilmOggi fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }
}
