/*
 * Forwards touch events to the plus or minus touch handler of a Fragment_FilmOggi_SinglePage and
 * returns that handler's result. Android uses the result to decide whether the event was consumed.
 */
package com.taldario.oggi_in_tv;

import android.view.MotionEvent;
import android.view.View;

public final class FilmSinglePageTouchListener implements View.OnTouchListener {
    public final int mode;
    public final Fragment_FilmOggi_SinglePage page;

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Mode 0 selects onPlusTouch; any other mode selects onMinusTouch.
        switch (this.mode) {
            case 0:
                return Fragment_FilmOggi_SinglePage.onPlusTouch(page, view, motionEvent);
            default:
                return Fragment_FilmOggi_SinglePage.onMinusTouch(page, view, motionEvent);
        }
    }

    public FilmSinglePageTouchListener(Fragment_FilmOggi_SinglePage page, int mode) {
        this.mode = mode;
        this.page = page;
    }
}
