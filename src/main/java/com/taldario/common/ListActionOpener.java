package com.taldario.common;

import android.content.Context;

import com.taldario.oggi_in_tv.Fragment_Cerca_StructKt;
import com.taldario.oggi_in_tv._AppInterface;

import java.util.List;

public final class ListActionOpener implements _AppInterface {

    public final int mode;

    public final List items;
    public final Integer position;
    public final Context context;

    public ListActionOpener(List items, Integer position, Context context, int mode) {
        this.mode = mode;
        this.items = items;
        this.position = position;
        this.context = context;
    }

    @Override
    public final void OpenView() {
        int mode = this.mode;
        List items = this.items;
        Context context = this.context;
        Integer position = this.position;
        // Mode picks the detail path: 0 the view list, 1 the guide list, 2 the search results,
        // and any other value shows the search detail list. Items and the boxed position are
        // passed on exactly as received.
        switch (mode) {
            case 0:
                _AppCommon.openDetailFromViewList(items, position, context);
                break;
            case 1:
                _AppCommon.openDetailAt(items, position, context);
                break;
            case 2:
                _AppCommon.openDetailFromSearchAt(items, position, context);
                break;
            default:
                Fragment_Cerca_StructKt.showDetailList(items, position, context);
                break;
        }
    }
}
