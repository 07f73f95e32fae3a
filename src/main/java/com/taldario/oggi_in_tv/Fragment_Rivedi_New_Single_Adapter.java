/*
 * Lists the entries of main.days as tappable day cells and highlights the one whose rif matches
 * main.param. Selection state lives only in the shared main object: binding reads param and days,
 * and a tap writes param, asks main to load data for it through GetSingleData, then rebinds every
 * row so the highlight moves to the new match.
 */
package com.taldario.oggi_in_tv;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class Fragment_Rivedi_New_Single_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context mContext;

    /**
     * Shared state holder: its days array supplies the rows and its param string marks the
     * selected one, and both are read on every bind.
     */
    Fragment_Rivedi_New_Single.ArrayListFragment main; // Viene settato nella classe che istanzia l'Adapter

    public Fragment_Rivedi_New_Single_Adapter( Context context, Fragment_Rivedi_New_Single.ArrayListFragment parent ) {
        mContext = context;
        main = parent;
    }

    // Create new views (invoked by the layout manager)
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        ViewHolderNormal vh;

        vh = new ViewHolderNormal( LayoutInflater.from( viewGroup.getContext() ), viewGroup );

        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        ViewHolderNormal viewHolderNormal = (ViewHolderNormal) viewHolder;
        try {
            // Each bind first resets the cell to the idle drawable, faded alpha and white text,
            // because holders are recycled and may still show the selected look of another day.
            viewHolderNormal.textContainer.setBackgroundResource( R.drawable.manage_canali_idle );
        } catch ( Exception e ) {}
        try {
            viewHolderNormal.textContainer.setAlpha( (1.0f-0.4f) );
            viewHolderNormal.title.setTextColor( Color.WHITE );
            // Only param is trimmed, so surrounding spaces in param still match, while a rif with
            // surrounding spaces would not.
            if ( main.param.trim().equals( main.days[ viewHolderNormal.getBindingAdapterPosition() ].rif ) ) {
                viewHolderNormal.title.setTextColor( Color.DKGRAY );
                viewHolderNormal.textContainer.setBackgroundResource( R.drawable.manage_canali_selected );
                viewHolderNormal.textContainer.setAlpha( 1.0f );
            }

            viewHolderNormal.title.setText( main.days[ viewHolderNormal.getBindingAdapterPosition() ].readable );
            viewHolderNormal.itemView.setOnClickListener( v -> selectDay( viewHolderNormal, v ) );
         } catch (Exception e) {}
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // A null main or days ends in the catch, and the list shows zero rows.
        try {
            return main.days.length;
        } catch ( Exception e ) {}
        return 0;
    }

    private void selectDay ( ViewHolderNormal holder, View v ) {

        try {
            // param is written before GetSingleData so the load sees the new day;
            // notifyDataSetChanged then rebinds all rows, because the previously highlighted cell
            // also has to return to idle.
            main.param = main.days[ holder.getBindingAdapterPosition() ].rif;
            main.GetSingleData();
            notifyDataSetChanged();
        } catch (Exception e) {}

    }

    public static class ViewHolderNormal extends RecyclerView.ViewHolder {
        public TextView title;
        public RelativeLayout textContainer;

        public ViewHolderNormal( LayoutInflater inflater, ViewGroup root ) {
            super( inflater.inflate( R.layout.rivedi_days, root, false) );
            title = itemView.findViewById( R.id.title );
            textContainer = itemView.findViewById( R.id.textContainer );
        }
    }

}
