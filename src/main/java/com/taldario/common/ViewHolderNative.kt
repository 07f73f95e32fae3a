/*
 * Provides a RecyclerView row that holds a native ad template view.
 */
package com.taldario.common

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.taldario.oggi_in_tv.R

/**
 * A layoutType of 1 inflates the dark cell, and any other value inflates the standard cell.
 */
class ViewHolderNative(inflater: LayoutInflater, layoutType: Int, group: ViewGroup) : RecyclerView.ViewHolder(
    if (layoutType == 1)  inflater.inflate(R.layout.native_ad_container_small_cell_dark,group,false)

    else inflater.inflate(R.layout.native_ad_container_small_cell, group, false)
) {
    var temlate: TemplateView = itemView.findViewById(R.id.native_template)

}
