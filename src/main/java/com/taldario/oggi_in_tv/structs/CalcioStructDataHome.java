/*
 * Pairs an array of home sections with today's match entries.
 */
package com.taldario.oggi_in_tv.structs;

public class CalcioStructDataHome {
    public CalcioStructHome[] home;
    public CalcioStruct[] today;
}
