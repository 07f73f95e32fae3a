/*
 * Runs one of two Fragment_Time timeline tasks with a ListenableFuture. The order of the
 * constructor's arguments fixes which task runs.
 */
package com.taldario.oggi_in_tv;

import com.google.common.util.concurrent.ListenableFuture;

/** Runs one of two Fragment_Time tasks; the constructor's argument order picks which. */
public final class TaskRunnable implements Runnable {
    /**
     * Set to 0 when the future is passed first and to 1 when the fragment is passed first. Both
     * handlers receive the future before the fragment regardless of kind.
     */
    public final int kind;
    public final ListenableFuture future;
    public final Fragment_Time fragment;

    public TaskRunnable(ListenableFuture future, Fragment_Time fragment) {
        this.kind = 0;
        this.future = future;
        this.fragment = fragment;
    }

    public TaskRunnable(Fragment_Time fragment, ListenableFuture future) {
        this.kind = 1;
        this.fragment = fragment;
        this.future = future;
    }

    @Override public final void run() {
        switch (kind) {
            case 0:
                Fragment_Time.fetchTimelineInBackground(future, fragment);
                return;
            default:
                Fragment_Time.launchTimelineFetch(future, fragment);
                return;
        }
    }
}
