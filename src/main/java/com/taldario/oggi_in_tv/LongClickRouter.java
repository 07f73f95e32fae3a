/*
 * Forwards a long press to one of two adapter handlers and returns that handler's boolean. Android
 * reads that value to decide whether the long click was consumed.
 */
package com.taldario.oggi_in_tv;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taldario.utilities.CanaleTime;

/** Forwards a long click to the adapter handler selected by kind. */
public final class LongClickRouter implements View.OnLongClickListener {
    /**
     * 0 selects the programme adapter, which receives item cast to a ViewHolder. Any other value
     * selects the time adapter, which receives item as a CanaleTime and holder as a
     * FragmentTimeViewHolderNormal.
     */
    public final int kind;
    public final RecyclerView.Adapter adapter;
    public final RecyclerView.ViewHolder holder;
    public final Object item;
    public final int position;

    public LongClickRouter(RecyclerView.Adapter adapter, RecyclerView.ViewHolder holder, Object item, int position, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
        this.position = position;
    }

    @Override public final boolean onLongClick(View v) {
        switch (kind) {
            case 0:
                return Fragment_Programmi_Canale_SingleView_Adapter.showSelectedMenu((Fragment_Programmi_Canale_SingleView_Adapter) adapter, holder, (RecyclerView.ViewHolder) item, position, v);
            default:
                return Fragment_Time_Adapter.showNormalOptionsMenu((Fragment_Time_Adapter) adapter, (FragmentTimeViewHolderNormal) holder, (CanaleTime) item, position, v);
        }
    }
}
