/*
 * Routes clicks on a View_Detail to seven static handlers on View_Detail, so each button gets its
 * own instance with its own mode.
 */
package com.taldario.oggi_in_tv;

import android.view.View;

public final class ViewDetailClickListener implements View.OnClickListener {
    public final int mode;
    public final View_Detail detail;

    @Override
    public final void onClick(View view) {
        // Modes 0 to 5 map in turn to share, calendar, right 1, left 1, right 2 and left 2; any
        // other value, such as 6 or -1, triggers onRetryClick.
        switch (this.mode) {
            case 0:
                View_Detail.onShareButtonClick(detail, view);
                break;
            case 1:
                View_Detail.onCalendarButtonClick(detail, view);
                break;
            case 2:
                View_Detail.onRightButton1Click(detail, view);
                break;
            case 3:
                View_Detail.onLeftButton1Click(detail, view);
                break;
            case 4:
                View_Detail.onRightButton2Click(detail, view);
                break;
            case 5:
                View_Detail.onLeftButton2Click(detail, view);
                break;
            default:
                View_Detail.onRetryClick(detail, view);
                break;
        }
    }

    public ViewDetailClickListener(View_Detail detail, int mode) {
        this.mode = mode;
        this.detail = detail;
    }
}
