/*
 * Forwards clicks on a programme row's controls to one of five static handlers in the programme
 * adapter. Each handler receives the adapter, the row's holder and the clicked view.
 */
package com.taldario.oggi_in_tv;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Forwards a click on a programme row to the adapter handler selected by kind. */
public final class ProgrammiClickRouter implements View.OnClickListener {
    /**
     * Values 0 to 3 are explicit. 4 and any other value go to the item selection handler, so an
     * unlisted kind selects the row without any error.
     */
    public final int kind;
    public final Fragment_Programmi_Canale_SingleView_Adapter adapter;
    /**
     * Stored as the generic ViewHolder type with no cast here, so each handler decides which
     * holder subtype it accepts.
     */
    public final RecyclerView.ViewHolder holder;

    public ProgrammiClickRouter(Fragment_Programmi_Canale_SingleView_Adapter adapter, RecyclerView.ViewHolder holder, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override public final void onClick(View v) {
        switch (kind) {
            case 0:
                Fragment_Programmi_Canale_SingleView_Adapter.storeInCalendarClick(adapter, holder, v);
                return;
            case 1:
                Fragment_Programmi_Canale_SingleView_Adapter.shareClick(adapter, holder, v);
                return;
            case 2:
                Fragment_Programmi_Canale_SingleView_Adapter.openDetailFromButton(adapter, holder, v);
                return;
            case 3:
                Fragment_Programmi_Canale_SingleView_Adapter.openDetailClick(adapter, holder, v);
                return;
            default:
                Fragment_Programmi_Canale_SingleView_Adapter.selectItemClick(adapter, holder, v);
                return;
        }
    }
}
