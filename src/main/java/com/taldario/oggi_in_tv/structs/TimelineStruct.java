/*
 * Pairs one channel with the list of its TImelineItemStruct entries.
 */
package com.taldario.oggi_in_tv.structs;

import java.util.ArrayList;

public class TimelineStruct {
    public ChannelStruct ch;
    public ArrayList<TImelineItemStruct> timeline;
}
