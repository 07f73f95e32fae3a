/*
 * Holds one news cell inflated from its own layout and exposes its title text and card view. The
 * card's click listener is attached once, when the holder is built, and it calls the callback's
 * openNews each time the card is tapped.
 */
package com.taldario.oggi_in_tv

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

class ViewHolderNews(inflater: LayoutInflater, group: ViewGroup?, callback : HomeChannelsInterfaceHandler) : RecyclerView.ViewHolder(inflater.inflate(R.layout.fragment_layout_canali_cell_news, group, false)) {
    var title: TextView
    var cardView: CardView

    init {
        title = itemView.findViewById(R.id.title) as TextView
        cardView = itemView.findViewById(R.id.card_view)
        cardView.setOnClickListener{
            callback.openNews()
        }
    }


}
