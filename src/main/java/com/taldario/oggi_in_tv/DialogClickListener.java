/*
 * Routes a dialog click to one of five handlers, passing on the stored target, the dialog and the
 * clicked index unchanged. The mode set at construction picks the handler, so it also fixes which
 * class target must be.
 */
package com.taldario.oggi_in_tv;

import android.content.DialogInterface;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    /**
     * Typed as Object because its required class depends on mode; a target of the wrong class
     * makes onClick throw ClassCastException rather than failing at construction.
     */
    public final Object target;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                Fragment_DocumentariOggi.onTimeOptionSelected((Fragment_DocumentariOggi) target, dialogInterface, i);
                break;
            case 1:
                Fragment_FilmOggi.handleDialogChoice((Fragment_FilmOggi) target, dialogInterface, i);
                break;
            case 2:
                Fragment_Impostazioni_V2_Adapter.saveChoice((Fragment_Impostazioni_V2_Adapter) target, dialogInterface, i);
                break;
            case 3:
                // Mode 3 expects a Fragment_Impostazioni_V2_Struct, not the adapter, even though
                // the static method sits on Fragment_Impostazioni_V2_Adapter.
                Fragment_Impostazioni_V2_Adapter.applyStruct((Fragment_Impostazioni_V2_Struct) target, dialogInterface, i);
                break;
            default:
                // Any mode outside 0 to 3 lands here, so mode 7 behaves like mode 4.
                TvShowsList.handleListChoice((TvShowsList) target, dialogInterface, i);
                break;
        }
    }

    public DialogClickListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }
}
