/*
 * Hooks that let a view holder react when a drag selection starts and ends.
 */
package com.taldario.oggi_in_tv.helper;

public interface ItemTouchHelperViewHolder {

    void onItemSelected();
    void onItemClear();
}
