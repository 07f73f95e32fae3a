/*
 * Handles a dialog click for one of two adapters and carries the Context and two view holders the
 * chosen handler needs. Unlike most listeners here, mode is never passed in: each constructor sets
 * it itself, so the adapter type given at construction decides the branch in onClick.
 */
package com.taldario.oggi_in_tv;

import android.content.Context;
import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

public final class FilmSinglePageDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    /**
     * What this holder refers to depends on the constructor used, because the two constructors
     * take the holders in different parameter orders and store each one by name.
     */
    public final RecyclerView.ViewHolder otherHolder;
    public final RecyclerView.Adapter adapter;
    public final RecyclerView.ViewHolder holder;
    public final Context context;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Mode 0 casts holder to ViewHolderNormal and passes holder before otherHolder; mode 1
        // passes otherHolder before holder, matching the order of its constructor.
        switch (this.mode) {
            case 0:
                Fragment_FilmOggi_SinglePage_Adapter.onMoreOptionSelected((Fragment_FilmOggi_SinglePage_Adapter) adapter, context, (Fragment_FilmOggi_SinglePage_Adapter.ViewHolderNormal) holder, otherHolder, dialogInterface, i);
                break;
            default:
                Fragment_Programmi_Canale_SingleView_Adapter.onNormalMenuItemClick((Fragment_Programmi_Canale_SingleView_Adapter) adapter, context, otherHolder, holder, dialogInterface, i);
                break;
        }
    }

    /**
     * Always sets mode 0, so onClick routes to onMoreOptionSelected.
     */
    public FilmSinglePageDialogListener(Fragment_FilmOggi_SinglePage_Adapter adapter, Context context, Fragment_FilmOggi_SinglePage_Adapter.ViewHolderNormal holder, RecyclerView.ViewHolder otherHolder) {
        this.mode = 0;
        this.adapter = adapter;
        this.context = context;
        this.holder = holder;
        this.otherHolder = otherHolder;
    }

    /**
     * Always sets mode 1, so onClick routes to onNormalMenuItemClick.
     */
    public FilmSinglePageDialogListener(Fragment_Programmi_Canale_SingleView_Adapter adapter, Context context, RecyclerView.ViewHolder otherHolder, RecyclerView.ViewHolder holder) {
        this.mode = 1;
        this.adapter = adapter;
        this.context = context;
        this.otherHolder = otherHolder;
        this.holder = holder;
    }
}
