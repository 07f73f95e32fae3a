/*
 * Gson target for a detail page built from a list of generic rows. Each row carries a type and
 * param, plus a string, a string list, actors or season blocks. Season blocks hold their own
 * titled episode rows, and any section absent from the JSON is null.
 */
package com.taldario.oggi_in_tv.structs;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DetailViewerStruct {

    // Lista
    @SerializedName("data")
    public ArrayList<DetailViewerStructRow> data;

    // Blocco
    public static class DetailViewerStructRow{

        /**
         * A single row type can carry several value shapes. Only the ones present in the JSON are
         * filled, and the rest remain null.
         */
        @SerializedName("type")
        public String type;
        @SerializedName("param")
        public String param;
        @SerializedName("string_value")
        public String string_value;

        @SerializedName("array_value")
        public ArrayList<String> array_value;

        @SerializedName("actors_value")
        public ArrayList<ActorsValue> actors_value;

        @SerializedName("season_value")
        public ArrayList<SeasonValueBlock> season_value;

    }


    /**
     * Actor entry with the played character, an image and a link.
     */
    public static class ActorsValue{
        @SerializedName("name")
        public String name;

        @SerializedName("character")
        public String character;

        @SerializedName("img")
        public String img;

        @SerializedName("href")
        public String href;

    }

    /**
     * A titled group, such as a season, holding its episode rows.
     */
    public static class SeasonValueBlock {
        @SerializedName("title")
        public String title;

        @SerializedName("data")
        public ArrayList<SeasonValueRow> data;


        /**
         * One episode row: title, number and a readable time label.
         */
        public static class SeasonValueRow{
            @SerializedName("title")
            public String title;
            @SerializedName("number")
            public String number;

            @SerializedName("when_str")
            public String when_str;

        }
    }


}
