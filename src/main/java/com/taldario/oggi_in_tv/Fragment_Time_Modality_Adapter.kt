/*
 * Lists two display modes in Fragment_Time's settings dialog: every program airing in the time
 * slot (true), or only those starting in it (false). The row whose value equals
 * main.showInExecutionProgram gets the tick. Tapping a row writes its value back to main, calls
 * RefreshData and closes the dialog.
 */
package com.taldario.oggi_in_tv

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

class Fragment_Time_Modality_Adapter(
    var mContext: Context,
    var main: Fragment_Time,
    var dialog: Dialog
) : RecyclerView.Adapter<Fragment_Time_Modality_Adapter.ViewHolder>() {

    // Our list struct data
    private var list = ArrayList<listStruct>()

    // Add rows
    init {

        // Add first option
        list.add(listStruct("Mostra tutti i programmi in corso", true))

        // Add second option
        list.add(listStruct("Mostra solo i programmi che iniziano in questa fascia oraria", false))

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.title.text = list[position].title
        holder.iconNo.visibility = View.GONE
        holder.iconOk.visibility = View.GONE
        // Both icons are reset before one is shown, because holders are recycled.
        if (main.showInExecutionProgram == list[position].value){
            holder.iconOk.visibility = View.VISIBLE
        }else{
            holder.iconNo.visibility = View.VISIBLE
        }
        // Capturing position is enough, because the two rows are fixed in init.
        holder.itemView.setOnClickListener { v -> handleItemClick(
            this, position, v
        ) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(mContext)
        return ViewHolder(
            inflater,
            parent
        )
    }





    class ViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.managecanali_cell_time, parent, false)) {

        var title: TextView = itemView.findViewById(R.id.title)
        var iconNo: AppCompatImageView = itemView.findViewById(R.id.iconNo)
        var iconOk: AppCompatImageView = itemView.findViewById(R.id.iconOk)
    }

    /**
     * value is the flag written into showInExecutionProgram when this row is picked.
     */
    class listStruct(var title: String, var value: Boolean){


    }


    override fun getItemCount(): Int {
        return list.size
    }


    companion object {
        private fun handleItemClick(
            adapter: Fragment_Time_Modality_Adapter,
            position: Int,
            v: View
        ) {

            // Set the selected modality and reload
            adapter.main.showInExecutionProgram = adapter.list[position].value
            // The field is set before RefreshData, so the reload uses the chosen mode.
            adapter.main.RefreshData()

            // Close
            try{
                // Dismiss errors are swallowed, because the new mode is already applied.
                adapter.dialog.dismiss()
            }catch (ignored: Exception){
            }

        }
    }















}
