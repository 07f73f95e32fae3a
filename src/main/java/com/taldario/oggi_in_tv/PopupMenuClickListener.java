/*
 * Forwards a click on a cell of MainPopupMenuAdapter to the image-cell or plain-cell handler. It
 * passes the adapter, the holder fixed at construction and the clicked view.
 */
package com.taldario.oggi_in_tv;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class PopupMenuClickListener implements View.OnClickListener {
    public final int mode;
    public final MainPopupMenuAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    @Override
    public final void onClick(View view) {
        // Mode 0 calls handleImageCellClick; every other value calls handleCellClick.
        switch (this.mode) {
            case 0:
                MainPopupMenuAdapter.handleImageCellClick(adapter, holder, view);
                break;
            default:
                MainPopupMenuAdapter.handleCellClick(adapter, holder, view);
                break;
        }
    }

    public PopupMenuClickListener(MainPopupMenuAdapter adapter, RecyclerView.ViewHolder holder, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.holder = holder;
    }
}
