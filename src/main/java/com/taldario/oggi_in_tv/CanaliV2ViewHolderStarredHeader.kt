/*
 * Header row for the starred channel section. Its sort button starts drag-to-reorder mode through
 * the handler, and its clock button requests the starred timeline.
 */
package com.taldario.oggi_in_tv

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class CanaliV2ViewHolderStarredHeader(inflater: LayoutInflater, parent: ViewGroup?, callback: HomeChannelsInterfaceHandler) :
    RecyclerView.ViewHolder(inflater.inflate(R.layout.fragment_layout_canali_cell_starred_header, parent, false)) {

    var title: TextView
    var ic_sort_starred: ImageButton
    var ic_icon_ok: ImageButton
    private var ic_time: ImageButton

    init {
        title = itemView.findViewById(R.id.title)
        ic_sort_starred = itemView.findViewById(R.id.ic_sort_starred)
        // ic_icon_ok is looked up and exposed, but this class attaches no listener to it.
        ic_icon_ok = itemView.findViewById(R.id.ic_icon_ok)
        ic_time = itemView.findViewById(R.id.ic_time)

        ic_sort_starred.setOnClickListener {
            // Drag mode is ended by the confirm button of the separate order header, which calls
            // endDragMode.
            callback.startDragMode()
        }

        ic_time.setOnClickListener {
            callback.timelineFor("starred")
        }
    }
}
