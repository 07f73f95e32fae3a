/*
 * Header row for the normal channel section. It caches its title and clock button, and the button
 * asks the handler for that section's timeline.
 */
package com.taldario.oggi_in_tv

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class CanaliV2ViewHolderNormalHeader(inflater: LayoutInflater, parent: ViewGroup?, callback: HomeChannelsInterfaceHandler) :
    RecyclerView.ViewHolder(inflater.inflate(R.layout.fragment_layout_canali_cell_normal_header, parent, false)) {

    var title: TextView
    var ic_time: ImageButton

    init {
        title = itemView.findViewById(R.id.title)
        ic_time = itemView.findViewById(R.id.ic_time)

        ic_time.setOnClickListener {
            // The literal "normal" tells the shared handler which section's timeline is wanted.
            callback.timelineFor("normal")
        }
    }
}
