/*
 * Lists channel packages and lets the user select or clear a whole package at once, working on the
 * channel lists held by the main list adapter. A package counts as selected only when every
 * channel name it contains matches, after trimming, a selected entry of main.listAll. Tapping a
 * row inverts that state for all channels with matching names in both main.listAll and main.list,
 * redraws both adapters and saves main.listAll through _ApiUtilities.updateSelection.
 */
package com.taldario.oggi_in_tv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.taldario.oggi_in_tv.structs.ChannelStruct;
import com.taldario.oggi_in_tv.structs.PacchettiStruct;

public class Fragment_ManageCanali_PacchettiAdapter extends RecyclerView.Adapter<Fragment_ManageCanali_PacchettiAdapter.ViewHolder> {

    Context mContext;
    PacchettiStruct[] pacchetti;
    Fragment_ManageCanali_Fragment_ListAdapter main;

    public Fragment_ManageCanali_PacchettiAdapter(Context context, Fragment_ManageCanali_Fragment_ListAdapter main, PacchettiStruct[] pacchetti) {
        this.mContext = context;
        this.main = main;
        this.pacchetti = pacchetti;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView shortDesc;
        public AppCompatImageView iconNo;
        public AppCompatImageView iconOk;


        public ViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.managecanali_cell_pacchetti, parent, false));

            title = (TextView) itemView.findViewById(R.id.title);
            shortDesc = (TextView) itemView.findViewById(R.id.shortDesc);
            iconNo = (AppCompatImageView) itemView.findViewById(R.id.iconNo);
            iconOk = (AppCompatImageView) itemView.findViewById(R.id.iconOk);
        }
    }

    @Override
    public int getItemCount() {
        return this.pacchetti != null ? pacchetti.length : 0;
    }

    /**
     * A package with no channels gives true, since the flag starts true and no channel clears it.
     * Example: a package holding "A" and "B", where only A is selected in listAll, gives false. A
     * null channel list or a bad position throws, is caught and gives false.
     */
    public Boolean isSelected(int position)
    {
        try{
            PacchettiStruct pacchettoStruct = this.pacchetti[position];
            Boolean tutteselezionate = true;
            for (int i = 0; i < pacchettoStruct.ch.size(); i++)
            {
                Boolean selezionato = false;
                String canale = pacchettoStruct.ch.get(i);
                for (int j = 0; j < main.listAll.size(); j++)
                {
                    ChannelStruct channelStruct = main.listAll.get(j);
                    if (channelStruct.title.trim().equals(canale.trim()) && channelStruct.isSelected) {
                        selezionato = true;
                    }
                }
                if (selezionato == false)
                {
                    tutteselezionate = false;
                }
            }
            return tutteselezionate;
        }catch (Exception e){}
        return false;
    }

    /**
     * The new state is read once before any change, so a half-selected package becomes fully
     * selected and a fully selected one becomes fully cleared. The notify and save calls sit
     * inside the outer loop, so they run once per channel of the package. An exception stops the
     * toggle part way, leaving earlier channels already changed.
     */
    public void toogleSelection(int position)
    {
        try {
            Boolean isvisibile = !isSelected(position);
            PacchettiStruct pacchettoStruct = this.pacchetti[position];
            for (int i = 0; i < pacchettoStruct.ch.size(); i++)
            {
                for (int j = 0; j < main.listAll.size(); j++)
                {
                    String canale = main.listAll.get(j).title;
                    if (pacchettoStruct.ch.get(i).trim().equals(canale.trim())) {
                        main.listAll.get(j).isSelected = isvisibile;
                    }
                }
                for (int j = 0; j < main.list.size(); j++)
                {
                    String canale = main.list.get(j).title;
                    if (pacchettoStruct.ch.get(i).trim().equals(canale.trim())) {
                        main.list.get(j).isSelected = isvisibile;
                    }
                }
                this.notifyItemChanged(position);
                main.notifyDataSetChanged();
                _ApiUtilities.updateSelection(mContext, main.listAll);
            }
        }catch (Exception e){}
    }

    @Override
    public void onBindViewHolder(@NonNull Fragment_ManageCanali_PacchettiAdapter.ViewHolder holder, int position) {
        holder.title.setText(this.pacchetti[position].title);
        holder.shortDesc.setText(this.pacchetti[position].shortDesc);

        // Both icons are hidden first because holders are reused; exactly one is then shown.
        holder.iconNo.setVisibility(View.GONE);
        holder.iconOk.setVisibility(View.GONE);
        if(this.isSelected(holder.getBindingAdapterPosition())) {
            holder.iconOk.setVisibility(View.VISIBLE);//true
        }else{
            holder.iconNo.setVisibility(View.VISIBLE);//false
        }
        holder.itemView.setOnClickListener(v -> this.onItemClick(holder, v));

    }

    @NonNull
    @Override
    public Fragment_ManageCanali_PacchettiAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Fragment_ManageCanali_PacchettiAdapter.ViewHolder(LayoutInflater.from(mContext), parent);
    }

    /**
     * The position is read when the click happens, so the click acts on the package the row shows
     * at that moment.
     */
    private void onItemClick(Fragment_ManageCanali_PacchettiAdapter.ViewHolder holder, View v)
    {
        this.toogleSelection(holder.getBindingAdapterPosition());
    }
}
