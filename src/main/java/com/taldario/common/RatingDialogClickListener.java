/*
 * Routes a click to one of five static RatingDialog handlers, passing along the dialog and the
 * clicked view. The handler is chosen by the action fixed at construction. Actions 0 through 3 map
 * to the first through fourth handlers, and any other value, such as 4 or -1, falls to the fifth.
 */
package com.taldario.common;

import android.view.View;

public final class RatingDialogClickListener implements View.OnClickListener {

    public final int action;
    public final RatingDialog dialog;

    public RatingDialogClickListener(RatingDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                RatingDialog.onFirstActionClick(dialog, view);
                break;
            case 1:
                RatingDialog.onSecondActionClick(dialog, view);
                break;
            case 2:
                RatingDialog.onThirdActionClick(dialog, view);
                break;
            case 3:
                RatingDialog.onFourthActionClick(dialog, view);
                break;
            default:
                RatingDialog.onFifthActionClick(dialog, view);
                break;
        }
    }
}
