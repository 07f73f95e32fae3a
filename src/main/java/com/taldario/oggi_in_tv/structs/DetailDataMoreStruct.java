/*
 * Gson target for a programme's extended detail: text fields, start and end times, and nested
 * lists of actors and info pairs. Any key missing from the JSON leaves its field null, including
 * startTime and endTime, which are boxed Longs.
 */
package com.taldario.oggi_in_tv.structs;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DetailDataMoreStruct {

    @SerializedName("title")
    public String title;

    @SerializedName("ch")
    public String ch;

    @SerializedName("rating")
    public String rating;

    @SerializedName("genre")
    public String genre;

    @SerializedName("duration")
    public String duration;

    /**
     * A boxed Long, so an absent time is null rather than 0. Unboxing it without a check would
     * throw.
     */
    @SerializedName("startTime")
    public Long startTime;

    @SerializedName("endTime")
    public Long endTime;

    @SerializedName("description")
    public String description;

    @SerializedName("themoviedb")
    public String themoviedb;

    @SerializedName("intro")
    public String intro;

    @SerializedName("image")
    public String image;

    @SerializedName("id")
    public String id;

    @SerializedName("infoData")
    public ArrayList<InfoData> infoData;

    @SerializedName("trama")
    public String trama;

    @SerializedName("actors")
    public ArrayList<Actors> actors;



    /**
     * One cast member, with a name, an image and an alias.
     */
    public static class Actors{
        @SerializedName("name")
        public String name;

        @SerializedName("image")
        public String image;

        @SerializedName("alias")
        public String alias;

    }


    /**
     * A free-form title and value pair, shown as one labelled detail.
     */
    public static class InfoData{
        @SerializedName("title")
        public String title;

        @SerializedName("value")
        public String value;

    }

}
