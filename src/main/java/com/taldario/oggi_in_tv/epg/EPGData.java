/*
 * Read-only, index-based access to guide channels and each channel's events.
 */
package com.taldario.oggi_in_tv.epg;

import java.util.List;

public interface EPGData {

    int getChannelCount();

    EPGChannel getChannel(int channelIndex);

    EPGEvent getEvent(int channelIndex, int eventIndex);

    List<EPGEvent> getEvents(int channelIndex);

    boolean hasData();


}
