/*
 * Holds no state apart from mode. It routes a dialog click to one of four static handlers that
 * need only the dialog and the clicked index, not an owning object.
 */
package com.taldario.oggi_in_tv;

import android.content.DialogInterface;

public final class ImpostazioniDialogListener implements DialogInterface.OnClickListener {
    public final int mode;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Modes 0 and 1 go to Fragment_Impostazioni_V2_Adapter, mode 2 goes to
        // _Api.cancelVoteDialog, and any other value goes to _Api.cancelDialog.
        switch (this.mode) {
            case 0:
                Fragment_Impostazioni_V2_Adapter.clearSettings(dialogInterface, i);
                break;
            case 1:
                Fragment_Impostazioni_V2_Adapter.resetSettings(dialogInterface, i);
                break;
            case 2:
                _Api.cancelVoteDialog(dialogInterface, i);
                break;
            default:
                _Api.cancelDialog(dialogInterface, i);
                break;
        }
    }

    public ImpostazioniDialogListener(int mode) {
        this.mode = mode;
    }
}
