/*
 * Carries one fetch request onto a network executor thread. run dispatches by mode to a blocking
 * _Repository load method, which sets the completer itself, so results and failures reach the
 * caller only through the completer.
 */
package com.taldario.oggi_in_tv.repository;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.taldario.oggi_in_tv.SubApp;

public final class NetworkFetchTask implements Runnable {

    // 0 = timeline, otherwise documentaries
    public final int mode;
    public final SubApp application;
    public final String page;
    public final CallbackToFutureAdapter.Completer completer;

    public NetworkFetchTask(SubApp application, String page, CallbackToFutureAdapter.Completer completer, int mode){
        this.mode = mode;
        this.application = application;
        this.page = page;
        this.completer = completer;
    }

    /**
     * Blocks its thread until both the channel selection and the page request have finished.
     */
    @Override
    public final void run() {
        switch (mode) {
            case 0 :
                _Repository.loadTimeline(application, page, completer);
                return;
            default :
                _Repository.loadDocumentaries(application, page, completer);
                return;
        }
    }

}
