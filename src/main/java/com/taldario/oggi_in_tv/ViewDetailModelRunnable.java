/*
 * Runnable that asks a View_Detail_ViewModel to load either detail or schedule data for the stored
 * DetailData, passing the SubApp along.
 */
package com.taldario.oggi_in_tv;

import com.taldario.oggi_in_tv.structs.DetailData;

public final class ViewDetailModelRunnable implements Runnable {
    public final int mode;
    public final View_Detail_ViewModel model;
    public final DetailData data;
    public final SubApp app;

    @Override
    public final void run() {
        // Mode 0 runs fetchDetail and every other mode runs fetchSchedule, both taking model, app
        // and data in that order.
        switch (this.mode) {
            case 0:
                View_Detail_ViewModel.fetchDetail(model, app, data);
                break;
            default:
                View_Detail_ViewModel.fetchSchedule(model, app, data);
                break;
        }
    }

    public ViewDetailModelRunnable(View_Detail_ViewModel model, SubApp app, DetailData data, int mode) {
        this.mode = mode;
        this.model = model;
        this.app = app;
        this.data = data;
    }
}
