/*
 * Runnable that reports an outcome to a HandlerCB through _ApiHttpMethods$2, so the notification
 * can be handed to whatever executes Runnables.
 */
package com.taldario.oggi_in_tv;

public final class HandlerRunnable implements Runnable {
    public final int mode;
    public final HandlerCB handler;

    @Override
    public final void run() {
        // Mode 0 calls notifyFailure; any other value calls notifyUnsuccessful.
        switch (this.mode) {
            case 0:
                _ApiHttpMethods$2.notifyFailure(handler);
                break;
            default:
                _ApiHttpMethods$2.notifyUnsuccessful(handler);
                break;
        }
    }

    public HandlerRunnable(HandlerCB handler, int mode) {
        this.mode = mode;
        this.handler = handler;
    }
}
