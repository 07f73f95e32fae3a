/*
 * Callbacks that let an adapter reorder moved items and remove dismissed ones.
 */
package com.taldario.oggi_in_tv.helper;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
