/*
 * Callback receiving the scroll position and the time span visible on the grid.
 */
package com.taldario.oggi_in_tv.epg;

public interface TimelineViewCallback {

    void scrolled(int timemarkerPosition, int scrollX, long timeOnGridStart, long timeOnGridEnd);
}
