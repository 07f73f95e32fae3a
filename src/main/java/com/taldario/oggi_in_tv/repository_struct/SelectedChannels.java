/*
 * Holds the user's packet and channel choices, the hidden and favourite channel strings, and two
 * md5 values. Comparing the two md5 values at construction records whether this selection matches
 * the stored one.
 */
package com.taldario.oggi_in_tv.repository_struct;

public class SelectedChannels {

    public String selected_packets;
    public String selected_channels;
    public String md5;
    public String storedMd5;

    public String canali_to_hide_final;
    public String preferiti_channels_final;
    public Boolean alreadyStored = false;

    public SelectedChannels(String selected_packets, String selected_channels, String canali_to_hide_final, String preferiti_channels_final, String md5, String storedMd5){
        this.selected_packets = selected_packets;
        this.selected_channels = selected_channels;
        this.canali_to_hide_final = canali_to_hide_final;
        this.preferiti_channels_final = preferiti_channels_final;
        this.md5 = md5;
        this.storedMd5 = storedMd5;
        // When storedMd5 is null, equals throws, the catch swallows it and alreadyStored stays
        // false. A null md5 with a non-null storedMd5 also gives false, because equals(null) is
        // false.
        try {
            if(storedMd5.equals(md5)){
                alreadyStored = true;
            }
        }catch (Exception e) {}
    }
}
