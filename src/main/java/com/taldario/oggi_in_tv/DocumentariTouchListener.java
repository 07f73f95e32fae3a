/*
 * Sends touch events from a view of a Fragment_DocumentariOggi to one of two static handlers on
 * that fragment, chosen by mode. It returns the handler's boolean as the touch listener result.
 */
package com.taldario.oggi_in_tv;

import android.view.MotionEvent;
import android.view.View;

public final class DocumentariTouchListener implements View.OnTouchListener {
    public final int mode;
    public final Fragment_DocumentariOggi fragment;

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Mode 0 goes to onPiuButtonTouch and any other value to onMenoButtonTouch; the returned
        // value tells Android whether the event was consumed.
        switch (this.mode) {
            case 0:
                return Fragment_DocumentariOggi.onPiuButtonTouch(fragment, view, motionEvent);
            default:
                return Fragment_DocumentariOggi.onMenoButtonTouch(fragment, view, motionEvent);
        }
    }

    public DocumentariTouchListener(Fragment_DocumentariOggi fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }
}
