/*
 * Opens an item from TopMoviesTvListAdapter by forwarding the click, with the stored holder and
 * adapter, to the TV or the movie detail handler.
 */
package com.taldario.oggi_in_tv;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class TopMoviesTvListClickListener implements View.OnClickListener {
    public final int mode;
    public final TopMoviesTvListAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    @Override
    public final void onClick(View view) {
        // Mode 0 goes to openTvDetail and any other value to openMovieDetail; both take holder
        // before adapter, matching this constructor but unlike the other listeners here.
        switch (this.mode) {
            case 0:
                TopMoviesTvListAdapter.openTvDetail(holder, adapter, view);
                break;
            default:
                TopMoviesTvListAdapter.openMovieDetail(holder, adapter, view);
                break;
        }
    }

    public TopMoviesTvListClickListener(RecyclerView.ViewHolder holder, TopMoviesTvListAdapter adapter, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.adapter = adapter;
    }
}
