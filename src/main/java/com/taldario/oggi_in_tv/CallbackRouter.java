/*
 * Adapts one stored pair of objects to three callback interfaces, each forwarding to a static
 * handler. Only OpenView consults kind. cb and onRefresh ignore kind and cast first and second to
 * fixed types, so an instance must hold the operands that the callback actually invoked on it
 * expects.
 */
package com.taldario.oggi_in_tv;

import android.content.Intent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.Map;

/** Forwards view, refresh and result callbacks to the static handler selected by kind. */
public final class CallbackRouter implements _AppInterface, SwipeRefreshLayout.OnRefreshListener, HandlerCB {
    /**
     * Read only by OpenView. Values 0, 1 and 4 have their own branches, and every other value,
     * including 2 and 3, reaches the default.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * Arguments come in the order first, second, kind. Casts happen when a callback fires, not
     * here, so a mismatched pair only throws ClassCastException at that moment.
     */
    public CallbackRouter(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override public final void OpenView() {
        switch (kind) {
            case 0:
                FragmentCanaliV2$adapter$2$1.startChannelActivity((FragmentCanaliV2) first, (Intent) second);
                return;
            case 1:
                FragmentCanaliV2$adapter$2$1.openTimelineActivity((FragmentCanaliV2) first, (Map) second);
                return;
            case 4:
                MainActivity.loadMainFragmentSafely((MainActivity) first, (String) second);
                return;
            default:
                _MainTemplate.startActivityDeferred((_MainTemplate) first, (Intent) second);
                return;
        }
    }

    /**
     * Passes both first and second as ArrayListFragment arguments, together with the success flag
     * and message.
     */
    @Override public final void cb(Boolean s, String m) { Fragment_Rivedi_New_Single.ArrayListFragment.handleDaysResult((Fragment_Rivedi_New_Single.ArrayListFragment) first, (Fragment_Rivedi_New_Single.ArrayListFragment) second, s, m); }
    @Override public final void onRefresh() { Fragment_Programmi_Canale_SingleView.refreshTvGuideFromLayout((SwipeRefreshLayout) first, (Fragment_Programmi_Canale_SingleView) second); }
}
