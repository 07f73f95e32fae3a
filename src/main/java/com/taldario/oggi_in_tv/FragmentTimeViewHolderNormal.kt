/*
 * Caches the views of one timeline cell, inflated from fragment_time_singola_cella, so an adapter
 * can bind title, channel, arrows, progress circle and indicator without repeated lookups. Every
 * reference is resolved once in init.
 */
package com.taldario.oggi_in_tv

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.taldario.utilities.CircleView_Timeline
import com.taldario.utilities.TemplateCircleIndicator

/**
 * attachToRoot is false because RecyclerView adds the item view itself; the container only
 * supplies layout parameters.
 */
class FragmentTimeViewHolderNormal(inflater: LayoutInflater, container: ViewGroup) : RecyclerView.ViewHolder(
    inflater.inflate(R.layout.fragment_time_singola_cella, container, false)
)  {
    var titolo: TextView
    var canale: TextView
    /**
     * left_elements is the only view typed as nullable, so callers must check it before use.
     */
    var left_elements: RelativeLayout?
    var card_view: LinearLayout
    var right_arrow: ImageButton
    var left_arrow: ImageButton
    var program_progress: CircleView_Timeline
    var content: RelativeLayout
    var indicator: TemplateCircleIndicator
    var holder: FragmentTimeViewHolderNormal
    /**
     * The flag belongs to the holder, not the bound item, so it keeps its value when the holder is
     * reused for another position.
     */
    var animation_in_corso = false

    init {
        titolo = itemView.findViewById(R.id.titolo)
        canale = itemView.findViewById(R.id.canale)
        left_elements = itemView.findViewById(R.id.left_elements)
        card_view = itemView.findViewById(R.id.card_view)
        right_arrow = itemView.findViewById(R.id.right_arrow)
        left_arrow = itemView.findViewById(R.id.left_arrow)
        program_progress = itemView.findViewById(R.id.program_progress)
        content = itemView.findViewById(R.id.content)
        indicator = itemView.findViewById(R.id.indicator)
        holder = this;
    }


}
