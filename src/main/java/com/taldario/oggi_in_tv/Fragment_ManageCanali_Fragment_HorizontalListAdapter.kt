/*
 * Shows a horizontal row of buttons, one per item fetched from _Api.getmanageItems, and marks the
 * button whose rif equals main.rif as selected. RefreshData must run first to fill listItems. A
 * tap writes the item's rif to main.rif, refreshes main.adapter with it, redraws this row and then
 * calls main.changeRif.
 */
package com.taldario.oggi_in_tv

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.taldario.oggi_in_tv.structs.ChannelManager_Items

class Fragment_ManageCanali_Fragment_HorizontalListAdapter(var mContext : Context, var main : Fragment_ManageCanali) :
    RecyclerView.Adapter<Fragment_ManageCanali_Fragment_HorizontalListAdapter.ViewHolder>() {

    class ViewHolder(inflater: LayoutInflater, group: ViewGroup?) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.managecanali_cell_items, group, false)) {
        var title: Button = itemView.findViewById(R.id.title)
    }

    var listItems = ArrayList<ChannelManager_Items>()
    fun RefreshData(){
        main.loading_panel!!.visibility = View.VISIBLE
        // The loading panel is hidden whatever the outcome, but only when z is true is s parsed as
        // a JSON array, and listItems is then replaced by a new list.
        _Api.getmanageItems(mContext){ z, s ->
            main.loading_panel!!.visibility = View.GONE
            if (z){
                var res = Gson().fromJson(s, Array<ChannelManager_Items>::class.java)
                listItems = ArrayList<ChannelManager_Items>(res.toList())
                notifyDataSetChanged()
            }
        }
    }
    override fun onBindViewHolder(holder: ViewHolder, i: Int) {
        try {

            // Every bind first resets the idle look, because a recycled holder may still show the
            // selected style from another position.
            holder.title.setBackgroundResource(R.drawable.manage_canali_idle)
            holder.title.setTextColor(Color.WHITE)
            holder.title.alpha = 0.6f
            if (main.rif.value.trim().toString() == listItems[i].rif) {
                holder.title.setTextColor(Color.DKGRAY)
                holder.title.alpha = 1f
                holder.title.setBackgroundResource(R.drawable.manage_canali_selected)
            }

            holder.title.text = listItems[i].title
            holder.title.setOnClickListener {
                try {
                    // bindingAdapterPosition is read at tap time rather than using i, so the
                    // current item is used even if positions moved after binding.
                    main.rif.value = listItems[holder.bindingAdapterPosition].rif!!
                    main.adapter!!.Refresh(listItems[holder.bindingAdapterPosition].rif!!)
                    // The whole row is redrawn so the previously selected button goes back to the
                    // idle style.
                    notifyDataSetChanged()
                    main.changeRif(main.rif.value)
                }catch (_ : Exception){}
            }
        }catch (_ : Exception){}
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(mContext)
        return ViewHolder(inflater, parent)
    }

    override fun getItemCount(): Int {
        try{
            return listItems.size
        }catch (_ : Exception){}
        return 0
    }

}
