/*
 * Dispatches clicks on a Fragment_FilmOggi_SinglePage to its reload handler or its hour handler,
 * passing the page and the clicked view. The mode fixed at construction picks the handler.
 */
package com.taldario.oggi_in_tv;

import android.view.View;

public final class FilmSinglePageClickListener implements View.OnClickListener {
    public final int mode;
    public final Fragment_FilmOggi_SinglePage page;

    @Override
    public final void onClick(View view) {
        // Mode 0 triggers reloadOnClick; any other value triggers onHourClick.
        switch (this.mode) {
            case 0:
                Fragment_FilmOggi_SinglePage.reloadOnClick(page, view);
                break;
            default:
                Fragment_FilmOggi_SinglePage.onHourClick(page, view);
                break;
        }
    }

    public FilmSinglePageClickListener(Fragment_FilmOggi_SinglePage page, int mode) {
        this.mode = mode;
        this.page = page;
    }
}
