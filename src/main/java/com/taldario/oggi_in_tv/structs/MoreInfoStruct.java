/*
 * Mutable record of a programme's extended information, including optional IMDb data, wiki actors
 * and wiki facts. Times are primitive longs, so unset values read as 0.
 */
package com.taldario.oggi_in_tv.structs;

import java.util.ArrayList;

public class MoreInfoStruct {
    public String page_title;
    public String title;
    public String description;
    public String id;
    public String ch;
    public String genre;
    public String subGenre;
    public String extraDescription;
    public ImdbDataStruct imdb;
    public int duration;
    public ArrayList<MoreInfoStructActors> wikiActors;
    public String wikiImage;
    public ArrayList<MoreInfoWikiDataStruct> wikiData;
    public ArrayList<String> allGenres;
    public String search;
    public long startTime;
    public long endTime;
}
