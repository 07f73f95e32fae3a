/*
 * Shows genre names from the parent Fragment_Time's generi_list and lets each be toggled as a
 * filter. Selection lives in the parent's generi_selected map, where a present key means selected;
 * a tap flips that entry, reapplies the parent's genre filter, redraws the tapped cell and
 * refreshes the parent's program adapter. Binding picks the ok or no icon from the same map,
 * tinted per theme.
 */
package com.taldario.oggi_in_tv;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

public class GenresAdapter extends RecyclerView.Adapter<GenresAdapter.ViewHolder> {

    public Fragment_Time parent;
    public Activity mActivity; // Activity collegata al Context
    public Context context;
    public int selected = 0;

    public GenresAdapter( Activity activity, Context context, Fragment_Time parent ) {
        this.context = context;
        mActivity    = activity;
        this.parent = parent;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView  titolo;
        public AppCompatImageView image;
        public RelativeLayout container;
        public CardView card_view;

        /**
         * The holder keeps the adapter passed in so its click handler can reach the parent and
         * notify the adapter.
         */
        public ViewHolder(LayoutInflater inflater, ViewGroup root, GenresAdapter target) {
            super(inflater.inflate(R.layout.generi_cell, root, false));
            titolo      = itemView.findViewById(R.id.titolo);
            image       = itemView.findViewById(R.id.image);
            card_view   = itemView.findViewById(R.id.card_view);
            itemView.setOnClickListener( v -> onItemClick(target, v) );
        }

        private void onItemClick(GenresAdapter target, View v) {
            // Quando seleziono un Genere, devo caricare sotto i programmi che contengono quel genere
            if ( target.parent.generi_selected.get( target.parent.generi_list.get(getBindingAdapterPosition() ) ) == null ) {
                target.parent.generi_selected.put( target.parent.generi_list.get(getBindingAdapterPosition() ),true );
            } else {
                target.parent.generi_selected.remove( target.parent.generi_list.get(getBindingAdapterPosition() ) );
            }
            // The filter is applied before the parent's adapter is notified, so the program list
            // rebinds with the new selection.
            target.parent.apply_list_genres_filter();
            target.notifyItemChanged(getBindingAdapterPosition());
            target.parent.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        viewHolder.titolo.setText( parent.generi_list.get(position) );

        // tema 1 selects one pair of tints for the unselected and selected icons; every other
        // value selects the other pair.
        if ( ((SubApp) mActivity.getApplication()).currentConfiguration.tema == 1 ) {
            if ( parent.generi_selected.get( parent.generi_list.get(position) ) == null ) {
                VectorDrawableCompat imgv = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_icon_no, null );
                DrawableCompat.setTint(imgv, Color.parseColor("#949496"));
                viewHolder.image.setImageDrawable(imgv);
            } else {
                VectorDrawableCompat imgv = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_icon_ok, null );
                DrawableCompat.setTint(imgv, Color.parseColor("#eaeaea"));
                viewHolder.image.setImageDrawable(imgv);
            }
        } else {
            if ( parent.generi_selected.get( parent.generi_list.get(position) ) == null ) {
                VectorDrawableCompat imgv = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_icon_no, null );
                DrawableCompat.setTint(imgv, Color.parseColor("#b6b6b6"));
                viewHolder.image.setImageDrawable(imgv);
            } else {
                VectorDrawableCompat imgv = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_icon_ok, null );
                DrawableCompat.setTint(imgv, Color.parseColor("#5c5c5c"));
                viewHolder.image.setImageDrawable(imgv);
            }
        }
    }

    @NonNull
    @Override
    public GenresAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        ViewHolder vh;
        vh = new ViewHolder( LayoutInflater.from( viewGroup.getContext() ), viewGroup, GenresAdapter.this );
        return vh;
    }

    @Override
    public int getItemCount() {
        // Row count and positions come from the same generi_list that binding and clicks index, so
        // changes to that list need a notify on this adapter.
        return parent.generi_list.size();
    }
}
