/*
 * Serves one list fragment as both its swipe refresh listener and its data callback. onRefresh
 * starts the reload, and cb receives the success flag and message, both through static fragment
 * handlers and without any kind switch.
 */
package com.taldario.oggi_in_tv;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class RefreshCallbackListener implements SwipeRefreshLayout.OnRefreshListener, HandlerCB {
    public final Fragment_Rivedi_New_Single.ArrayListFragment fragment;

    public RefreshCallbackListener(Fragment_Rivedi_New_Single.ArrayListFragment fragment) {
        this.fragment = fragment;
    }

    @Override public final void cb(Boolean s, String m) { Fragment_Rivedi_New_Single.ArrayListFragment.handleSingleData(fragment, s, m); }
    @Override public final void onRefresh() { Fragment_Rivedi_New_Single.ArrayListFragment.onSwipeRefresh(fragment); }
}
