/*
 * Sends a dialog button click to a handler on the view group it was built with, chosen by branch.
 * Branches 0 and 1 call the MultiSelectionSpinner's positive and negative actions, and any other
 * value calls the TemplateChoosingHour's choice handler.
 */
package com.taldario.utilities;

import android.content.DialogInterface;
import android.view.ViewGroup;

/**
 * Dispatches a dialog click to the handler selected by {@code branch}.
 */
public final class DialogClickDispatcher implements DialogInterface.OnClickListener {

    public final int branch;
    /**
     * Cast on each click, so it must be a MultiSelectionSpinner for branches 0 and 1 and a
     * TemplateChoosingHour otherwise, or onClick throws ClassCastException.
     */
    public final ViewGroup group;

    public DialogClickDispatcher(ViewGroup group, int branch) {
        this.branch = branch;
        this.group = group;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (branch) {
            case 0:
                ((MultiSelectionSpinner) group).positiveAction(dialogInterface, i);
                break;
            case 1:
                ((MultiSelectionSpinner) group).negativeAction(dialogInterface, i);
                break;
            default:
                ((TemplateChoosingHour) group).handleDialogChoice(dialogInterface, i);
                break;
        }
    }
}
