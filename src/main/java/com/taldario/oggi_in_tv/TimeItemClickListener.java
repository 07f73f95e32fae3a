/*
 * Handles a right-arrow click on a Fragment_Time_Adapter row. It passes the adapter, two holders
 * and the row's CanaleTime to the handler for selected rows or the one for normal rows.
 */
package com.taldario.oggi_in_tv;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taldario.utilities.CanaleTime;

public final class TimeItemClickListener implements View.OnClickListener {
    public final int mode;
    public final RecyclerView.ViewHolder holder;
    public final Fragment_Time_Adapter adapter;
    public final CanaleTime time;
    /**
     * Cast in onClick to FragmentTimeViewHolderSelected for mode 0 and to
     * FragmentTimeViewHolderNormal otherwise; if it does not match the mode given at construction,
     * a ClassCastException follows.
     */
    public final RecyclerView.ViewHolder secondHolder;

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                // Mode 0 handles the selected-row arrow; every other mode handles the normal-row
                // arrow, with the same argument order.
                Fragment_Time_Adapter.onSelectedRightArrowClick(adapter, holder, (FragmentTimeViewHolderSelected) secondHolder, time, view);
                break;
            default:
                Fragment_Time_Adapter.onNormalRightArrowClick(adapter, holder, (FragmentTimeViewHolderNormal) secondHolder, time, view);
                break;
        }
    }

    public TimeItemClickListener(Fragment_Time_Adapter adapter, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder secondHolder, CanaleTime time, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.holder = holder;
        this.secondHolder = secondHolder;
        this.time = time;
    }
}
