/*
 * When a dialog is shown, passes a stored view, its fragment and the shown dialog to one of two
 * popup animation handlers.
 */
package com.taldario.oggi_in_tv;

import android.content.DialogInterface;
import android.view.View;

import androidx.fragment.app.Fragment;

/** Forwards a dialog's show event, with a view and its fragment, to the handler selected by kind. */
public final class GroupShowRouter implements DialogInterface.OnShowListener {
    /**
     * 0 selects the channel list handler and casts fragment to FragmentCanaliV2. Any other value
     * casts it to Fragment_Time, which throws if the fragment is of another class.
     */
    public final int kind;
    public final View view;
    public final Fragment fragment;

    public GroupShowRouter(View view, Fragment fragment, int kind) {
        this.kind = kind;
        this.view = view;
        this.fragment = fragment;
    }

    @Override public final void onShow(DialogInterface dialog) {
        switch (kind) {
            case 0:
                FragmentCanaliV2.fadeInOnPopupShow(view, (FragmentCanaliV2) fragment, dialog);
                return;
            default:
                Fragment_Time.animatePopupMenuIn(view, (Fragment_Time) fragment, dialog);
                return;
        }
    }
}
