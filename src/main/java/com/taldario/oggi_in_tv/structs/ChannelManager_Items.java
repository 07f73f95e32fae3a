/*
 * Minimal title and rif pair for one channel-manager row.
 */
package com.taldario.oggi_in_tv.structs;

public class ChannelManager_Items {

    public String title;
    public String rif;

}
