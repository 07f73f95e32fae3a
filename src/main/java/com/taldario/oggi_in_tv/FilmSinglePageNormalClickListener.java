/*
 * Connects clicks inside a ViewHolderNormal row of Fragment_FilmOggi_SinglePage_Adapter to the
 * info handler or the detail handler. It passes the adapter, that holder and the clicked view, and
 * the mode given at construction makes the choice.
 */
package com.taldario.oggi_in_tv;

import android.view.View;

public final class FilmSinglePageNormalClickListener implements View.OnClickListener {
    public final int mode;
    public final Fragment_FilmOggi_SinglePage_Adapter adapter;
    public final Fragment_FilmOggi_SinglePage_Adapter.ViewHolderNormal normalHolder;

    @Override
    public final void onClick(View view) {
        // Mode 0 runs onInfoClick and every other value runs onDetailClick, so each action needs
        // its own instance.
        switch (this.mode) {
            case 0:
                Fragment_FilmOggi_SinglePage_Adapter.onInfoClick(adapter, normalHolder, view);
                break;
            default:
                Fragment_FilmOggi_SinglePage_Adapter.onDetailClick(adapter, normalHolder, view);
                break;
        }
    }

    public FilmSinglePageNormalClickListener(Fragment_FilmOggi_SinglePage_Adapter adapter, Fragment_FilmOggi_SinglePage_Adapter.ViewHolderNormal normalHolder, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.normalHolder = normalHolder;
    }
}
