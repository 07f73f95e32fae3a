/*
 * Forwards View clicks from many adapters and view holders to static handlers, using this single
 * class for all of them and selecting the handler by kind. Each instance stores two untyped
 * operands. They are cast to the handler's parameter types only when a click arrives, so a wrong
 * pair is not detected until the first click.
 */
package com.taldario.oggi_in_tv;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.taldario.utilities.InterfaceRiprova;

import kotlin.jvm.functions.Function1;

/** Forwards a view click to the static handler selected by kind. */
public final class ViewClickRouter implements View.OnClickListener {
    /**
     * Explicit values are 0 to 16. 17 and every other value reach the last branch, so an
     * out-of-range kind is never rejected and lands on the apps list handler.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * Operand order is not uniform: most branches expect an adapter first and a holder second.
     * Kinds 0, 1, 7, 11, 12 and 16 use other orders or types, so check the target branch before
     * building an instance.
     */
    public ViewClickRouter(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override public final void onClick(View v) {
        switch (kind) {
            case 0:
                // Here first is the shared handler interface, not an adapter.
                CanaliV2ViewHolderNormal.onChannelSelected((HomeChannelsInterfaceHandler) first, (CanaliV2ViewHolderNormal) second, v);
                return;
            case 1:
                // Holder comes first and adapter second, as in kinds 7 and 11.
                Fragment_CanaliFor_Adapter.onItemClick((RecyclerView.ViewHolder) first, (Fragment_CanaliFor_Adapter) second, v);
                return;
            case 2:
                Fragment_DocumentariOggi_Adapter.handleCardClick((Fragment_DocumentariOggi_Adapter) first, (Fragment_DocumentariOggi_Adapter.ViewHolderNormal) second, v);
                return;
            case 3:
                Fragment_Impostazioni_V2_Adapter.handleSettingClick((Fragment_Impostazioni_V2_Adapter) first, (RecyclerView.ViewHolder) second, v);
                return;
            case 4:
                Fragment_ManageCanali_Fragment_HorizontalListAdapter.onTitleClicked((Fragment_ManageCanali_Fragment_HorizontalListAdapter) first, (Fragment_ManageCanali_Fragment_HorizontalListAdapter.ViewHolder) second, v);
                return;
            case 5:
                Fragment_ManageCanali_Fragment_ListAdapter.handleItemClick((Fragment_ManageCanali_Fragment_ListAdapter) first, (Fragment_ManageCanali_Fragment_ListAdapter.ViewHolder) second, v);
                return;
            case 6:
                Fragment_ManageCanali_PacchettiAdapter.handleItemClick((Fragment_ManageCanali_PacchettiAdapter) first, (Fragment_ManageCanali_PacchettiAdapter.ViewHolder) second, v);
                return;
            case 7:
                // Here the holder is first and the adapter second, the reverse of most
                // neighbouring branches.
                Fragment_Rivedi_New_Grid_ChList.ViewHolderCh.openChannel((Fragment_Rivedi_New_Grid_ChList.ViewHolderCh) first, (Fragment_Rivedi_New_Grid_ChList.ContentChAdapter) second, v);
                return;
            case 8:
                Fragment_Rivedi_New_Single.ArrayListFragment.ContentAdapter.openItemUrl((Fragment_Rivedi_New_Single.ArrayListFragment.ContentAdapter) first, (RecyclerView.ViewHolder) second, v);
                return;
            case 9:
                Fragment_Rivedi_New_Single_Adapter.handleItemClick((Fragment_Rivedi_New_Single_Adapter) first, (Fragment_Rivedi_New_Single_Adapter.ViewHolderNormal) second, v);
                return;
            case 10:
                Fragment_Time_Adapter.onNormalLeftArrowClick((Fragment_Time_Adapter) first, (FragmentTimeViewHolderNormal) second, v);
                return;
            case 11:
                GenresAdapter.ViewHolder.handleItemClick((GenresAdapter.ViewHolder) first, (GenresAdapter) second, v);
                return;
            case 12:
                // Here first is a Kotlin one-argument function instead of an adapter.
                TopMoviesTvPopupAdapter.ViewHolder.onItemClicked((Function1) first, (TopMoviesTvPopupAdapter.ViewHolder) second, v);
                return;
            case 13:
                TvShowsListAdapter.onCardClick((TvShowsListAdapter) first, (RecyclerView.ViewHolder) second, v);
                return;
            case 14:
                ViewStub_ExtraElements_Channels_Adapter.handleItemClick((ViewStub_ExtraElements_Channels_Adapter) first, (RecyclerView.ViewHolder) second, v);
                return;
            case 15:
                ViewStub_ExtraElements_Days_Adapter.handleItemClick((ViewStub_ExtraElements_Days_Adapter) first, (RecyclerView.ViewHolder) second, v);
                return;
            case 16:
                // Here first is the retry interface and second the card view, not an adapter and
                // holder pair.
                _ApiUtilities.onRetryCardClick((InterfaceRiprova) first, (CardView) second, v);
                return;
            default:
                fragment_LeNostreApp.ViewHolderNormal.onItemClick((fragment_LeNostreApp.ContentAdapter) first, (fragment_LeNostreApp.ViewHolderNormal) second, v);
                return;
        }
    }
}
