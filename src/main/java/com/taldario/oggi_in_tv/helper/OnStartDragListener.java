/*
 * Callback that asks for a drag to begin on the given RecyclerView view holder.
 */
package com.taldario.oggi_in_tv.helper;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
