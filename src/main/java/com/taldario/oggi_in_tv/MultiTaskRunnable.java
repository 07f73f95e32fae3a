/*
 * Runnable that carries two untyped values, casts them and hands them to one of eight static
 * methods, so a result can be delivered to its consumer when the Runnable runs. The mode decides
 * both the handler and the classes first and second must have, so callers must pair them
 * correctly.
 */
package com.taldario.oggi_in_tv;

import com.google.common.util.concurrent.ListenableFuture;
import com.taldario.oggi_in_tv.structs.TimelineViewStruct;
import com.taldario.utilities.Canale;

import java.util.ArrayList;

public final class MultiTaskRunnable implements Runnable {
    public final int mode;
    /**
     * Receiver of the call; mode sets its required class, from HandlerCB in mode 0 to
     * Fragment_TimelineView in the default case.
     */
    public final Object first;
    /**
     * Data for the call: a String for modes 0 and 5, a Canale[] for 1, a ListenableFuture for 2
     * and 4, a SubApp for 3, an ArrayList for 6 and a TimelineViewStruct otherwise.
     */
    public final Object second;

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                _ApiHttpMethods$2.notifySuccess((HandlerCB) first, (String) second);
                break;
            case 1:
                Fragment_CanaliFor.showChannels((Fragment_CanaliFor) first, (Canale[]) second);
                break;
            case 2:
                Fragment_DocumentariOggi_ViewModel.handleReloadResult((Fragment_DocumentariOggi_ViewModel) first, (ListenableFuture) second);
                break;
            case 3:
                Fragment_FilmOggi_SinglePage.loadTypeList((Fragment_FilmOggi_SinglePage) first, (SubApp) second);
                break;
            case 4:
                Fragment_FilmOggi_SinglePage.onChannelsLoaded((Fragment_FilmOggi_SinglePage) first, (ListenableFuture) second);
                break;
            case 5:
                Fragment_ManageCanali.applyFilter((Fragment_ManageCanali) first, (String) second);
                break;
            case 6:
                Fragment_Time.applyFetchedList((Fragment_Time) first, (ArrayList) second);
                break;
            default:
                // Any mode above 6 or below 0 arrives here, so a wrong mode shows up as a
                // ClassCastException on first or second.
                Fragment_TimelineView.runMergeResult((Fragment_TimelineView) first, (TimelineViewStruct) second);
                break;
        }
    }

    public MultiTaskRunnable(Object first, Object second, int mode) {
        this.mode = mode;
        this.first = first;
        this.second = second;
    }
}
