/*
 * Adapts a repository fetch to CallbackToFutureAdapter. When getFuture calls attachCompleter, the
 * completer goes to _Repository, which queues the network work and returns a debug tag; the
 * completer is set later on that thread. Mode 0 picks the timeline, and any other value picks
 * documentaries.
 */
package com.taldario.oggi_in_tv.repository;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.taldario.oggi_in_tv.SubApp;

public final class FutureResolver implements CallbackToFutureAdapter.Resolver{

    public final SubApp app;

    public final String query;
    // 0 = timeline, otherwise documentaries
    public final int mode;

    public FutureResolver(SubApp app, String query, int i) {
        this.mode = i;
        this.app = app;
        this.query = query;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        switch (mode) {
            case 0:
                return _Repository.fetchTimeline(app, query, completer);
            default:
                return _Repository.fetchDocumentaries(app, query, completer);
        }
    }

}
