/*
 * Holds one channel cell inflated from fragment_layout_canali_cell and caches its card, container,
 * number, image and title views. Unless isRedeen is set, it sends taps and long presses to the
 * HomeChannelsInterfaceHandler with the cell's current adapter position. At construction it also
 * resizes the card and image once, based on the configured channel size. It fills no text or
 * images itself.
 */
package com.taldario.oggi_in_tv

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.taldario.oggi_in_tv.structs.AppConfigurationStruct
import kotlin.math.floor

@Suppress("NAME_SHADOWING")
class CanaliV2ViewHolderNormal(inflater: LayoutInflater, isRedeen: Boolean, parent: ViewGroup?, configuration: AppConfigurationStruct, callback: HomeChannelsInterfaceHandler) : RecyclerView.ViewHolder(
    inflater.inflate(R.layout.fragment_layout_canali_cell, parent, false))  {

    var card_view: View
    var container : RelativeLayout
    var number: TextView
    var image: ImageView
    var title: TextView

    init {
        image = itemView.findViewById(R.id.image)
        card_view = itemView.findViewById(R.id.card_view)
        title = itemView.findViewById(R.id.title)
        number = itemView.findViewById(R.id.number)
        container = itemView.findViewById(R.id.container)

        // When isRedeen is true, no click or long-click listener is attached, so the cell ignores
        // taps.
        if (!isRedeen) {
            card_view.setOnClickListener {
                // The position is read when the tap happens, not at construction, so a recycled
                // holder reports the slot it currently shows.
                callback.chSelected(bindingAdapterPosition)
            }
            itemView.setOnLongClickListener {
                callback.chOnLongSelected(callback, bindingAdapterPosition)
                // Returning true marks the long press as consumed, so no ordinary click follows
                // it.
                true
            }
        }

        // Resize the cell according to the configured channel size
        when (configuration.dimensioni_canali_) {
            // Size 1 only adds a bottom margin under the image, equal to 20 times the density
            // factor. setMargins also sets the other three margins to zero.
            1 -> {
                (image.layoutParams as ViewGroup.MarginLayoutParams).let {
                    it.setMargins(0,0,0, _Api.GetDensity(itemView.context).times(20).toInt())
                    image.layoutParams = it
                }
            }
            2 -> {
                (card_view.layoutParams as ViewGroup.MarginLayoutParams).let {
                    // Example: a density factor of 2.5 gives floor(450.0) = 450 px of card height,
                    // and 2.625 gives floor(472.5) = 472.
                    it.height = floor(_Api.GetDensity(itemView.context).times(180)).toInt()
                    card_view.layoutParams = it
                }
                (image.layoutParams as ViewGroup.MarginLayoutParams).let {
                    it.setMargins(0,0,0,floor(_Api.GetDensity(itemView.context).times(50)).toInt())
                    image.layoutParams = it
                }
            }
            3 -> {
                // Size 3 is the compact variant, with smaller title text, a 120-unit card and a 40
                // by 40 image. Only bottomMargin changes, so the image's other margins stay as
                // inflated. Any value other than 1, 2 or 3 keeps the inflated sizes.
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                (card_view.layoutParams as ViewGroup.MarginLayoutParams).let {
                    it.height = floor(_Api.GetDensity(itemView.context).times(120)).toInt()
                    card_view.layoutParams = it
                }
                (image.layoutParams as ViewGroup.MarginLayoutParams).let {
                    it.height = floor(_Api.GetDensity(itemView.context).times(40)).toInt()
                    it.width = floor(_Api.GetDensity(itemView.context).times(40)).toInt()
                    it.bottomMargin = floor(_Api.GetDensity(itemView.context).times(10)).toInt()
                    image.layoutParams = it
                }
            }
        }
    }
}
