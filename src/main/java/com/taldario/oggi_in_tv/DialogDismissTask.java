/*
 * Wraps a dialog and an integer selector in a Runnable so a dialog call can run later, for example
 * when posted to a handler.
 */
package com.taldario.oggi_in_tv;

import android.app.Dialog;

public final class DialogDismissTask implements Runnable {
    public final int kind;
    public final Dialog dialog;

    public DialogDismissTask(Dialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        // Kind 0 goes to the adapter method and 1 to the day popup method; every other value,
        // negatives included, goes to the time popup method.
        switch (this.kind) {
            case 0:
                Fragment_ManageCanali_Fragment_ListAdapter.handleDialog(this.dialog);
                break;
            case 1:
                Fragment_Time.revealDayPopup(this.dialog);
                break;
            default:
                Fragment_Time.revealTimePopup(this.dialog);
                break;
        }
    }
}
