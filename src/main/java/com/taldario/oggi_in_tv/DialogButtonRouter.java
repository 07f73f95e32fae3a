/*
 * Forwards a View click inside a dialog to one of five static handlers, each receiving the stored
 * dialog and the clicked view.
 */
package com.taldario.oggi_in_tv;

import android.app.Dialog;
import android.view.View;

/** Forwards a click inside a dialog to the static handler selected by kind. */
public final class DialogButtonRouter implements View.OnClickListener {
    /**
     * Values 0 to 3 pick explicit branches. 4 and any other value fall to the time popup handler,
     * so an unknown kind is never rejected.
     */
    public final int kind;
    public final Dialog dialog;

    /**
     * The dialog is held for the listener's lifetime and passed unchanged to whichever handler
     * kind selects.
     */
    public DialogButtonRouter(Dialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override public final void onClick(View v) {
        switch (kind) {
            case 0:
                FragmentCanaliV2.dismissPopupOnClick(dialog, v);
                return;
            case 1:
                Fragment_ManageCanali_Fragment_ListAdapter.dismissDialogClick(dialog, v);
                return;
            case 2:
                Fragment_Time.dismissPopupMenu(dialog, v);
                return;
            case 3:
                Fragment_Time.dismissDayPopup(dialog, v);
                return;
            default:
                Fragment_Time.dismissTimePopup(dialog, v);
                return;
        }
    }
}
