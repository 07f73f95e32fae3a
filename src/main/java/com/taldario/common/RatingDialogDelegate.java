/*
 * Adapts RatingDialog's threshold callbacks to static RatingDialog handlers. It passes the dialog
 * captured at construction, the dialog reported by the callback, the rating and the cleared flag
 * unchanged. Cleared and failed outcomes go to separate handlers.
 */
package com.taldario.common;

public final class RatingDialogDelegate
        implements RatingDialog.Builder.RatingThresholdClearedListener,
                   RatingDialog.Builder.RatingThresholdFailedListener
{
    public final RatingDialog dialog;

    public RatingDialogDelegate(RatingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onThresholdCleared(RatingDialog ratingDialog, float rating, boolean thresholdCleared) {
        RatingDialog.handleThresholdCleared(this.dialog, ratingDialog, rating, thresholdCleared);
    }

    @Override
    public final void onThresholdFailed(RatingDialog ratingDialog, float rating, boolean thresholdCleared) {
        RatingDialog.handleThresholdFailed(this.dialog, ratingDialog, rating, thresholdCleared);
    }
}
