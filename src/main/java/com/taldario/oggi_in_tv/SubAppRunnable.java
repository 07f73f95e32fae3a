/*
 * Runnable that runs one of three static SubApp operations on the stored app, so the work can be
 * scheduled instead of called directly.
 */
package com.taldario.oggi_in_tv;

public final class SubAppRunnable implements Runnable {
    public final int mode;
    public final SubApp app;

    @Override
    public final void run() {
        // Mode 0 runs refreshAll, mode 1 runs reloadAll, and any other value runs initialize.
        switch (this.mode) {
            case 0:
                SubApp.refreshAll(app);
                break;
            case 1:
                SubApp.reloadAll(app);
                break;
            default:
                SubApp.initialize(app);
                break;
        }
    }

    public SubAppRunnable(SubApp app, int mode) {
        this.mode = mode;
        this.app = app;
    }
}
