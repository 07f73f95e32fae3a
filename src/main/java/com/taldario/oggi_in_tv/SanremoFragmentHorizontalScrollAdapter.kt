/*
 * Fills one horizontal slideshow with the items of a single SanremoData, drawing each item as a
 * cell with a title and an image. The image is requested as the "200x0" variant and scaled to the
 * cell.
 */
package com.taldario.oggi_in_tv

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso

class SanremoFragmentHorizontalScrollAdapter(var rif:String): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var data:SanremoData? = null
    override fun getItemCount() = data?.data?.size ?: 0
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewRowCellHolder) {
            holder.title.text = data?.data?.get(position)?.title
            try {
                // fit() waits until the image view has a size and then crops the picture to fill
                // it, and any exception thrown here is ignored.
                Picasso.get().load(data?.data?.get(position)?.let { home_list-> home_list.getImage("200x0") }).fit().centerCrop(48).into(holder.image)
            } catch (e: Exception) {  }
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewRowCellHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.sanremo_home_cell_row_cell, parent, false)
    )
    class ViewRowCellHolder(view: View): RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)
        var image: ImageView = view.findViewById(R.id.image)
    }
}
