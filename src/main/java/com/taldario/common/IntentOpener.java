/*
 * Defers opening an Intent until OpenView is called, holding the context, intent and a mode fixed
 * at construction. Mode 0 goes through RouteHandler.openWithRouteOrDirectly, and every other mode,
 * including negatives, goes through RouteHandlerV2.Shared.openSafely.
 */
package com.taldario.common;

import android.content.Context;
import android.content.Intent;

import com.taldario.oggi_in_tv._AppInterface;

public final class IntentOpener implements _AppInterface {

    public final int mode;

    public final Context context;
    public final Intent intent;

    public IntentOpener(Context context, Intent intent, int mode) {
        this.mode = mode;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public final void OpenView() {
        int mode = this.mode;
        Intent intent = this.intent;
        Context context = this.context;
        switch (mode) {
            case 0:
                RouteHandler.openWithRouteOrDirectly(context, intent);
                break;
            default:
                RouteHandlerV2.Shared.openSafely(context, intent);
                break;
        }
    }
}
