/*
 * Binds a click on an item of Fragment_FilmOggi_SinglePage_Adapter to either the calendar or the
 * share handler. It passes the adapter, the holder captured at construction and the clicked view.
 */
package com.taldario.oggi_in_tv;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class FilmSinglePageAdapterClickListener implements View.OnClickListener {
    public final int mode;
    public final RecyclerView.ViewHolder holder;
    public final Fragment_FilmOggi_SinglePage_Adapter adapter;

    @Override
    public final void onClick(View view) {
        // Mode 0 calls onCalendarClick and every other value calls onShareClick, so one instance
        // serves only one of the two actions.
        switch (this.mode) {
            case 0:
                Fragment_FilmOggi_SinglePage_Adapter.onCalendarClick(adapter, holder, view);
                break;
            default:
                Fragment_FilmOggi_SinglePage_Adapter.onShareClick(adapter, holder, view);
                break;
        }
    }

    public FilmSinglePageAdapterClickListener(Fragment_FilmOggi_SinglePage_Adapter adapter, RecyclerView.ViewHolder holder, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.holder = holder;
    }
}
