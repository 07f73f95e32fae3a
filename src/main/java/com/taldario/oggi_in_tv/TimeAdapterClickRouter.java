/*
 * Forwards clicks on a selected time row's controls to one of four time adapter handlers. Each
 * handler gets the adapter, the selected-row holder and the clicked view.
 */
package com.taldario.oggi_in_tv;

import android.view.View;

/** Forwards a click on a selected row to the adapter handler selected by kind. */
public final class TimeAdapterClickRouter implements View.OnClickListener {
    /**
     * Values 0 to 2 are explicit. 3 and any other value go to the left arrow handler.
     */
    public final int kind;
    public final Fragment_Time_Adapter adapter;
    public final FragmentTimeViewHolderSelected selected;

    /**
     * Both operands are typed fields, so no casts occur. A wrong kind picks a different action
     * without throwing.
     */
    public TimeAdapterClickRouter(Fragment_Time_Adapter adapter, FragmentTimeViewHolderSelected selected, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.selected = selected;
    }

    @Override public final void onClick(View v) {
        switch (kind) {
            case 0:
                Fragment_Time_Adapter.addSelectedToCalendar(adapter, selected, v);
                return;
            case 1:
                Fragment_Time_Adapter.shareSelectedItem(adapter, selected, v);
                return;
            case 2:
                Fragment_Time_Adapter.resetSelectedItem(adapter, selected, v);
                return;
            default:
                Fragment_Time_Adapter.onSelectedLeftArrowClick(adapter, selected, v);
                return;
        }
    }
}
