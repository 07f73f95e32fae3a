/*
 * Holds one documentary entry, filled by Gson from the repository JSON and read by the adapter, so
 * field names must match the JSON keys.
 */
package com.taldario.oggi_in_tv;

public class Fragment_DocumentariOggi_List_Struct {
     public String id;
     public String genre;
     public String title;
     public String description;
     public String ch;
     public String chNumber;
     public String hour;
     public int duration;
     public String dataImage;
     public String fallbackImage;

     public String startAt;
     public String startAtReadable;
     public String endAtReadable;
     public int progressMax;
     public int progressCurrent;



}
