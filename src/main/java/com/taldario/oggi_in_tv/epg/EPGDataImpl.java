/*
 * Holds a programme guide as two parallel lists, so channel i and its events share index i.
 * Lookups are plain list reads, and an out-of-range index throws IndexOutOfBoundsException.
 */
package com.taldario.oggi_in_tv.epg;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EPGDataImpl implements EPGData {

    private List<EPGChannel> channels = new ArrayList<>();
    private List<List<EPGEvent>> events = new ArrayList<>();

    /**
     * A map's keySet and values iterate in the same order, which keeps the two lists aligned; each
     * event list is the map's own list, not a copy.
     */
    public EPGDataImpl(Map<EPGChannel, List<EPGEvent>> channelsWithEvents) {

        channels = new ArrayList<>(channelsWithEvents.keySet());
        events = new ArrayList<>(channelsWithEvents.values());

    }

    @Override
    public EPGChannel getChannel(int channelIndex) {
        return channels.get(channelIndex);
    }

    @Override
    public int getChannelCount() {
        return channels.size();
    }

    @Override
    public EPGEvent getEvent(int channelIndex, int eventIndex) {
        return events.get(channelIndex).get(eventIndex);
    }

    @Override
    public List<EPGEvent> getEvents(int channelIndex) {
        return events.get(channelIndex);
    }

    @Override
    public boolean hasData() {
        return !channels.isEmpty();
    }
}
