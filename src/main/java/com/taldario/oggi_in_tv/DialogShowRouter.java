/*
 * Runs a per-screen hook when an AlertDialog becomes visible. Both the stored dialog and the
 * DialogInterface from the show event go to one of nine static handlers picked by kind.
 */
package com.taldario.oggi_in_tv;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/** Forwards a dialog's show event to the static handler selected by kind. */
public final class DialogShowRouter implements DialogInterface.OnShowListener {
    /**
     * Values 0 to 7 map to explicit branches. 8 and any value outside that range fall through to
     * the TV shows popup handler.
     */
    public final int kind;
    /**
     * Held as an AlertDialog so handlers get that type directly, while the onShow argument arrives
     * only as a DialogInterface.
     */
    public final AlertDialog alertDialog;

    public DialogShowRouter(AlertDialog alertDialog, int kind) {
        this.kind = kind;
        this.alertDialog = alertDialog;
    }

    @Override public final void onShow(DialogInterface dialog) {
        switch (kind) {
            case 0:
                DaznHomeListKt$DaznHomeListCard$1.onDialogShow(alertDialog, dialog);
                return;
            case 1:
                Fragment_DocumentariOggi.animateDialogReveal(alertDialog, dialog);
                return;
            case 2:
                Fragment_FilmOggi.showRevealOnShow(alertDialog, dialog);
                return;
            case 3:
                Fragment_FilmOggi_SinglePage_Adapter.onDialogShown(alertDialog, dialog);
                return;
            case 4:
                Fragment_Programmi_Canale_SingleView_Adapter.revealSelectedMenuDialog(alertDialog, dialog);
                return;
            case 5:
                Fragment_Programmi_Canale_SingleView_Adapter.revealNormalMenuDialog(alertDialog, dialog);
                return;
            case 6:
                // Kinds 6 and 7 both reach the time adapter but call different methods, so
                // swapping them changes which reveal runs.
                Fragment_Time_Adapter.animateDialogReveal(alertDialog, dialog);
                return;
            case 7:
                Fragment_Time_Adapter.animateDialogRevealWithChecks(alertDialog, dialog);
                return;
            default:
                TvShowsList.revealPopup(alertDialog, dialog);
                return;
        }
    }
}
