/*
 * Rating and image pair for one programme.
 */
package com.taldario.oggi_in_tv.structs;

public class ImdbDataStruct {
    public String _rating;
    public String image;
}
