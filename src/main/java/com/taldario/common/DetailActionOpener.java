/*
 * Defers opening a detail page until OpenView runs. The constructor only stores three untyped
 * references and a branch number, and OpenView casts them to the argument types of the chosen
 * _AppCommon method.
 */
package com.taldario.common;

import android.content.Context;

import com.taldario.oggi_in_tv.Fragment_DocumentariOggi_List_Struct;
import com.taldario.oggi_in_tv._AppInterface;
import com.taldario.utilities.CanaleListaProgrammi;

import java.util.ArrayList;

/**
 * Detail opener handed to Interstitial: branch 2 opens from the time view, any other from an array.
 */
public final class DetailActionOpener implements _AppInterface {

    /**
     * Only 2 selects the time-view call; every other value, including 0 or a negative, falls
     * through to the array call.
     */
    public final int branch;
    public final Object owner;
    public final Object first;
    public final Object second;

    public DetailActionOpener(Object owner, Object first, Object second, int branch) {
        this.branch = branch;
        this.owner = owner;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void OpenView() {
        switch (this.branch) {
            case 2:
                // The casts run at call time, not at construction, so stored objects that don't
                // match this branch throw ClassCastException only when OpenView is invoked.
                _AppCommon.openDetailFromTimeViewAt(
                        (ArrayList)this.owner,
                        (CanaleListaProgrammi)this.first,
                        (Context)this.second
                );
                break;
            default:
                _AppCommon.openDetailFromViewArray(
                        (Fragment_DocumentariOggi_List_Struct[])this.owner,
                        (Integer)this.first,
                        (Context)this.second
                );
                break;
        }
    }

}
