package com.taldario.oggi_in_tv.repository;

import androidx.work.impl.Processor;

import com.taldario.oggi_in_tv.SubApp;
import com.taldario.oggi_in_tv.repository_struct.SelectedChannels;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Runs one repository request chosen by taskKind. Kinds 0 and 1 expect a SelectedChannels target
 * and a SubApp payload. Every other kind casts target to Processor and payload to ArrayList.
 */
public final class RepositoryTask implements Callable {
    public final int taskKind;
    public final Object target;
    public final Object payload;
    public final String query;

    /**
     * taskKind must be 0 or 1 here, because any other value reaches the default branch, whose
     * casts fail for these argument types.
     */
    public RepositoryTask(SelectedChannels selectedChannelsGlobal, String md5, SubApp subApp, int taskKind) {
        this.taskKind = taskKind;
        this.target = selectedChannelsGlobal;
        this.query = md5;
        this.payload = subApp;
    }


    /**
     * Always sets kind 2, so call() takes the default branch.
     */
    public RepositoryTask(Processor calls, ArrayList subCalls, String md5) {
        this.taskKind = 2;
        this.target = calls;
        this.payload = subCalls;
        this.query = md5;
    }

    @Override
    public final Object call() {
        switch (taskKind) {

            case 0: {
                return _Repository_Api.getDocumentariesJson((SelectedChannels) target, query, ((SubApp) payload));
            }
            case 1: {
                return _Repository_Api.getTimelineJson((SelectedChannels) target, query, ((SubApp) payload));
            }

            default:
                return Processor.b((Processor) target, (ArrayList) payload, query);
        }

    }
}
