/*
 * Wraps one repository request as a Callable so it can be handed to an executor. The constructor
 * stores the channel selection, the md5 query string and the SubApp. call() then passes all three
 * to the chosen _Repository_Api fetch method and returns its result unchanged.
 */
package com.taldario.oggi_in_tv.repository;

import com.taldario.oggi_in_tv.SubApp;
import com.taldario.oggi_in_tv.repository_struct.SelectedChannels;

import java.util.concurrent.Callable;

/**
 * Runs one repository request chosen by taskKind: 0 documentaries, 1 timeline. Both expect a
 * SelectedChannels target and a SubApp payload.
 */
public final class RepositoryTask implements Callable {
    public final int taskKind;
    public final Object target;
    public final Object payload;
    public final String query;

    public RepositoryTask(SelectedChannels selectedChannelsGlobal, String md5, SubApp subApp, int taskKind) {
        this.taskKind = taskKind;
        this.target = selectedChannelsGlobal;
        this.query = md5;
        this.payload = subApp;
    }

    @Override
    public final Object call() {
        switch (taskKind) {

            case 0: {
                return _Repository_Api.getDocumentariesJson((SelectedChannels) target, query, ((SubApp) payload));
            }
            // Any taskKind other than 0, including negative values, falls through to the timeline
            // request. Both branches cast target and payload, so a RepositoryTask built through
            // another path with other types would throw ClassCastException here.
            default: {
                return _Repository_Api.getTimelineJson((SelectedChannels) target, query, ((SubApp) payload));
            }
        }

    }
}
