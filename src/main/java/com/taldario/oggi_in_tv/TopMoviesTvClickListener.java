/*
 * Sends a click on a TopMoviesTv to either its filter-clearing handler or its filter-dialog
 * handler, chosen by mode.
 */
package com.taldario.oggi_in_tv;

import android.view.View;

public final class TopMoviesTvClickListener implements View.OnClickListener {
    public final int mode;
    public final TopMoviesTv tv;

    @Override
    public final void onClick(View view) {
        // Mode 0 calls clearFilters and any other value calls openFilterDialog, each receiving the
        // stored TopMoviesTv and the clicked view.
        switch (this.mode) {
            case 0:
                TopMoviesTv.clearFilters(tv, view);
                break;
            default:
                TopMoviesTv.openFilterDialog(tv, view);
                break;
        }
    }

    public TopMoviesTvClickListener(TopMoviesTv tv, int mode) {
        this.mode = mode;
        this.tv = tv;
    }
}
