/*
 * Maps clicks in a ScrollingActivity to one of four static handlers on that activity, so one
 * listener class can serve several views, each given its own mode.
 */
package com.taldario.oggi_in_tv;

import android.view.View;

public final class ScrollingActivityClickListener implements View.OnClickListener {
    public final int mode;
    public final ScrollingActivity activity;

    @Override
    public final void onClick(View view) {
        // Mode 0 goes to the fab email handler, 1 to contact email and 2 to website; any other
        // value, negatives included, goes to handleDisclaimerClick.
        switch (this.mode) {
            case 0:
                ScrollingActivity.handleFabEmailClick(activity, view);
                break;
            case 1:
                ScrollingActivity.handleContactEmailClick(activity, view);
                break;
            case 2:
                ScrollingActivity.handleWebsiteClick(activity, view);
                break;
            default:
                ScrollingActivity.handleDisclaimerClick(activity, view);
                break;
        }
    }

    public ScrollingActivityClickListener(ScrollingActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
