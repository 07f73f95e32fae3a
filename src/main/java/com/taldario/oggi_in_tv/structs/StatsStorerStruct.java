/*
 * Fixed app and OS identifiers sent with statistics.
 */
package com.taldario.oggi_in_tv.structs;

public class StatsStorerStruct {

    public String app = "oggi-in-tv";
    public String os = "android";
}
