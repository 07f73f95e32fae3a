/*
 * Passes touch events on a TvShowsList to one of two static handlers and returns that handler's
 * result, which tells Android whether the event was consumed.
 */
package com.taldario.oggi_in_tv;

import android.view.MotionEvent;
import android.view.View;

public final class TvShowsListTouchListener implements View.OnTouchListener {
    public final int mode;
    public final TvShowsList list;

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Mode 0 uses handleListTouch; any other mode uses handleListRelease.
        switch (this.mode) {
            case 0:
                return TvShowsList.handleListTouch(list, view, motionEvent);
            default:
                return TvShowsList.handleListRelease(list, view, motionEvent);
        }
    }

    public TvShowsListTouchListener(TvShowsList list, int mode) {
        this.mode = mode;
        this.list = list;
    }
}
