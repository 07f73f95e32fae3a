/*
 * Header row shown while starred channels are being reordered. Its confirm button ends drag mode
 * through the handler, pairing with startDragMode in the starred header.
 */
package com.taldario.oggi_in_tv

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class CanaliV2ViewHolderStarredHeaderOrder(inflater: LayoutInflater, parent: ViewGroup?, callback: HomeChannelsInterfaceHandler) :
    RecyclerView.ViewHolder(inflater.inflate(R.layout.fragment_layout_canali_cell_starred_header_order, parent, false)) {

    var title: TextView
    var ic_icon_ok: ImageButton

    init {
        title = itemView.findViewById(R.id.title)
        ic_icon_ok = itemView.findViewById(R.id.ic_icon_ok)

        ic_icon_ok.setOnClickListener {
            // This is the only listener set here, so the confirm button is the row's sole control.
            callback.endDragMode()
        }
    }
}
