/*
 * Gson target for both sync server responses; only status is read.
 */
package com.taldario.common;

public class ChannelsSyncStruct{
    public String value = "";
    public Boolean status = false;
}
