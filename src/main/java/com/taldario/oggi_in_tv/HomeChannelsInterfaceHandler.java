/*
 * Callback contract through which a home channel list reports selection, long presses, starred
 * reordering, drag mode, news and timeline requests.
 */
package com.taldario.oggi_in_tv;

public interface HomeChannelsInterfaceHandler {

    void chSelected ( int position );
    void chOnLongSelected ( HomeChannelsInterfaceHandler target, int position );
    void starredSwap ( int position, boolean moveup );
    void startDragMode();
    void endDragMode();
    void openNews();
    void timelineFor( String channelID );
}
