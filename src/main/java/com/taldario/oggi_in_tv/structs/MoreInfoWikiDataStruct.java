/*
 * One wiki fact as a title and data pair.
 */
package com.taldario.oggi_in_tv.structs;

public class MoreInfoWikiDataStruct {
    public String title;
    public String data;
}
