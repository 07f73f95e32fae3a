/*
 * Forwards a View click to one of five fragment handlers selected by kind. The stored Fragment is
 * cast to the handler's own fragment class when the click occurs.
 */
package com.taldario.oggi_in_tv;

import android.view.View;

import androidx.fragment.app.Fragment;

/** Forwards a click to the fragment handler selected by kind. */
public final class FragmentClickRouter implements View.OnClickListener {
    /**
     * Values 0 to 3 are explicit. 4 and any other value reach the TV shows refresh handler.
     */
    public final int kind;
    public final Fragment fragment;

    /**
     * The fragment's concrete class must match kind. Otherwise the cast in onClick throws
     * ClassCastException on the first click, not at construction.
     */
    public FragmentClickRouter(Fragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override public final void onClick(View v) {
        switch (kind) {
            case 0:
                FragmentCanaliV2.reloadOnRetryClick((FragmentCanaliV2) fragment, v);
                return;
            case 1:
                Fragment_DocumentariOggi.onHourContainerClick((Fragment_DocumentariOggi) fragment, v);
                return;
            case 2:
                Fragment_Programmi_Canale.onRetryClick((Fragment_Programmi_Canale) fragment, v);
                return;
            case 3:
                Fragment_Programmi_Canale_SingleView.retryTvGuideFromClick((Fragment_Programmi_Canale_SingleView) fragment, v);
                return;
            default:
                TvShowsList.onRefreshClick((TvShowsList) fragment, v);
                return;
        }
    }
}
