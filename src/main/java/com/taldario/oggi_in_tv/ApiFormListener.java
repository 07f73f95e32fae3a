/*
 * Forwards a submitted rating-dialog form string, with the stored Context, to one of two _Api
 * calls chosen by mode, so each instance is fixed to one target at construction.
 */
package com.taldario.oggi_in_tv;

import android.content.Context;

import com.taldario.common.RatingDialog;

public final class ApiFormListener implements RatingDialog.Builder.RatingDialogFormListener {
    public final int mode;
    public final Context context;

    @Override
    public final void onFormSubmitted(String string) {
        // Mode 0 picks sendRatingFeedback; every other value, negatives included, falls to
        // sendRatingVoteFeedback.
        switch (this.mode) {
            case 0:
                _Api.sendRatingFeedback(context, string);
                break;
            default:
                _Api.sendRatingVoteFeedback(context, string);
                break;
        }
    }

    public ApiFormListener(Context context, int mode) {
        this.mode = mode;
        this.context = context;
    }
}
