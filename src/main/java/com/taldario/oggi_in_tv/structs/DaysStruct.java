/*
 * One selectable day, with a readable label, a timestamp and a rif.
 */
package com.taldario.oggi_in_tv.structs;

public class DaysStruct {
    public String readable;
    public long timestamp;
    public String rif;
}
