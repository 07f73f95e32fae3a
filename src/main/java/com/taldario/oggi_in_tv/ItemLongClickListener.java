/*
 * Handles long clicks on RecyclerView items for three adapters. It forwards the adapter, a holder
 * and an extra payload to an adapter-specific handler and returns that handler's boolean, which
 * tells Android whether the long click was consumed.
 */
package com.taldario.oggi_in_tv;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taldario.utilities.CanaleTime;

public final class ItemLongClickListener implements View.OnLongClickListener {
    public final int mode;
    /**
     * Holds a ViewHolder for modes 0 and 1 and a CanaleTime for any other mode; if the value does
     * not match, the cast in onLongClick throws ClassCastException.
     */
    public final Object payload;
    public final RecyclerView.ViewHolder holder;
    public final RecyclerView.Adapter adapter;

    @Override
    public final boolean onLongClick(View view) {
        switch (this.mode) {
            case 0:
                return Fragment_FilmOggi_SinglePage_Adapter.onItemLongClick((Fragment_FilmOggi_SinglePage_Adapter) adapter, (Fragment_FilmOggi_SinglePage_Adapter.ViewHolderNormal) holder, (RecyclerView.ViewHolder) payload, view);
            case 1:
                return Fragment_Programmi_Canale_SingleView_Adapter.showNormalMenu((Fragment_Programmi_Canale_SingleView_Adapter) adapter, (RecyclerView.ViewHolder) payload, holder, view);
            default:
                // Every mode other than 0 and 1 lands here and needs a Fragment_Time_Adapter and a
                // FragmentTimeViewHolderSelected holder.
                return Fragment_Time_Adapter.showSelectedOptionsMenu((Fragment_Time_Adapter) adapter, (FragmentTimeViewHolderSelected) holder, (CanaleTime) payload, view);
        }
    }

    public ItemLongClickListener(RecyclerView.Adapter adapter, RecyclerView.ViewHolder holder, Object payload, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.holder = holder;
        this.payload = payload;
    }

    /**
     * Shortcut for mode 1; its parameters come in the order payload, holder, while the general
     * constructor takes holder, payload.
     */
    public ItemLongClickListener(Fragment_Programmi_Canale_SingleView_Adapter adapter, RecyclerView.ViewHolder payload, RecyclerView.ViewHolder holder) {
        this.mode = 1;
        this.adapter = adapter;
        this.payload = payload;
        this.holder = holder;
    }
}
