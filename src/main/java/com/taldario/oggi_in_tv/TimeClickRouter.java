/*
 * Forwards a click on a selected time row to one of two detail handlers. The handler receives the
 * adapter, the selected holder and the CanaleTime item captured at construction.
 */
package com.taldario.oggi_in_tv;

import android.view.View;

import com.taldario.utilities.CanaleTime;

/** Forwards a click on a selected row and its item to the adapter handler selected by kind. */
public final class TimeClickRouter implements View.OnClickListener {
    /**
     * 0 selects the row detail handler, and any other value selects the button variant.
     */
    public final int kind;
    public final Fragment_Time_Adapter adapter;
    public final FragmentTimeViewHolderSelected selected;
    /**
     * The handler receives this stored item, not one looked up from the holder at click time.
     */
    public final CanaleTime time;

    public TimeClickRouter(Fragment_Time_Adapter adapter, FragmentTimeViewHolderSelected selected, CanaleTime time, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.selected = selected;
        this.time = time;
    }

    @Override public final void onClick(View v) {
        switch (kind) {
            case 0:
                Fragment_Time_Adapter.openSelectedDetail(adapter, selected, time, v);
                return;
            default:
                Fragment_Time_Adapter.openDetailFromButton(adapter, selected, time, v);
                return;
        }
    }
}
