/*
 * Forwards a header or card click to one of five static handlers. Each handler takes the shared
 * HomeChannelsInterfaceHandler and the clicked view.
 */
package com.taldario.oggi_in_tv;

import android.view.View;

/** Forwards a header click to the static handler selected by kind. */
public final class HeaderClickRouter implements View.OnClickListener {
    /**
     * Values 0 to 3 are explicit, and 4 or any other value reaches the news card handler. Kinds 1
     * and 3 call methods on two different header classes, so they are not interchangeable.
     */
    public final int kind;
    public final HomeChannelsInterfaceHandler handler;

    public HeaderClickRouter(HomeChannelsInterfaceHandler handler, int kind) {
        this.kind = kind;
        this.handler = handler;
    }

    @Override public final void onClick(View v) {
        switch (kind) {
            case 0:
                CanaliV2ViewHolderNormalHeader.openNormalTimeline(handler, v);
                return;
            case 1:
                CanaliV2ViewHolderStarredHeader.startDragClick(handler, v);
                return;
            case 2:
                CanaliV2ViewHolderStarredHeader.openStarredTimeline(handler, v);
                return;
            case 3:
                CanaliV2ViewHolderStarredHeaderOrder.endDragClick(handler, v);
                return;
            default:
                ViewHolderNews.handleCardClick(handler, v);
                return;
        }
    }
}
