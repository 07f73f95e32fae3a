/*
 * Forwards a DialogInterface button press to the channel list adapter's positive or negative
 * handler, passing the adapter, the dialog and the which-button code.
 */
package com.taldario.oggi_in_tv;

import android.content.DialogInterface;

/** Forwards a dialog button click to the list adapter handler selected by kind. */
public final class DialogClickRouter implements DialogInterface.OnClickListener {
    /**
     * 0 selects the positive handler, and every other value selects the negative handler.
     */
    public final int kind;
    public final Fragment_ManageCanali_Fragment_ListAdapter adapter;

    /**
     * One adapter can serve both buttons through two instances that differ only in kind.
     */
    public DialogClickRouter(Fragment_ManageCanali_Fragment_ListAdapter adapter, int kind) {
        this.kind = kind;
        this.adapter = adapter;
    }

    @Override public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                Fragment_ManageCanali_Fragment_ListAdapter.onPositiveClick(adapter, dialog, which);
                return;
            default:
                Fragment_ManageCanali_Fragment_ListAdapter.onNegativeClick(adapter, dialog, which);
                return;
        }
    }
}
