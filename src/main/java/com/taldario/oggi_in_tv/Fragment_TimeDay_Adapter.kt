/*
 * Fills Fragment_Time's day-picker dialog with seven rows, one for each day offset from -1 through
 * 5, and ticks the row matching the day held in main.aggiorna_time. Tapping a row posts the
 * shifted time to main's view model and closes the dialog.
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
import com.taldario.common.GetAvailableDaysStruct
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Days

/**
 * The init loop compares calendar days in Europe/Rome: both aggiorna_time and now are cut to
 * midnight there before Days.daysBetween. Example: if aggiorna_time is tomorrow evening, offset is
 * 1, so only the row built with i = 1 is marked true. A time outside -1..5 days leaves every row
 * unmarked.
 */
class Fragment_TimeDay_Adapter(
    var mContext: Context,
    var main: Fragment_Time,
    var dialog: Dialog
) : RecyclerView.Adapter<Fragment_TimeDay_Adapter.ViewHolder>() {

    // Our list struct data
    private var list = ArrayList<listStruct>()

    // Add rows
    init {

        // Create our calls
        for (i in -1..5){

            // Date to pass
            var passvalue = DateTime(main.aggiorna_time, DateTimeZone.forID("Europe/Rome"))

            // Set the time
            passvalue = passvalue.withTime(0,0,0,0)

            // Get the current date
            val today = DateTime()
                .withZone(DateTimeZone.forID("Europe/Rome"))
                .withTime(0,0,0,0)


            // Get the difference
            val offset = Days.daysBetween(today, passvalue).days

            // Add to the list and check it
            list.add(listStruct(i, offset == i))
        }
    }

    /**
     * Both icons are hidden first because a recycled holder may keep the visibility of an earlier
     * row.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.title.text = list[position].data.readable
        holder.iconNo.visibility = View.GONE
        holder.iconOk.visibility = View.GONE
        if (list[position].value){
            holder.iconOk.visibility = View.VISIBLE
        }else{
            holder.iconNo.visibility = View.VISIBLE
        }
        // Capturing the bound position is enough, because the rows never change after init.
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
     * data is built once from offset at construction and supplies the row label through readable.
     */
    class listStruct(var offset: Int, var value: Boolean){

        // Data day
        var data = GetAvailableDaysStruct(offset)


    }


    override fun getItemCount(): Int {
        return list.size
    }


    companion object {
        /**
         * setDaysOffset applies the row's offset to aggiorna_time. mViewModelMain must be set or
         * the !! throws, and postValue delivers the change asynchronously.
         */
        private fun handleItemClick(
            adapter: Fragment_TimeDay_Adapter,
            position: Int,
            v: View
        ) {

            // Set the selected day
            adapter.main.mViewModelMain!!.currentTimeToGet
                .postValue(_ApiUtilities.setDaysOffset(adapter.main.aggiorna_time, adapter.list[position].offset))

            // Close
            try{
                // A failure to dismiss is ignored, so the posted selection still stands.
                adapter.dialog.dismiss()
            }catch (ignored: Exception){
            }

        }
    }















}
