/*
 * Gson model of titled sections, each holding rows with title, value, note, image and genres. The
 * helpers read sections by index, and size and get_title_section return 0 or an empty string when
 * the read fails.
 */
package com.taldario.oggi_in_tv.structs;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TopTvSeriesStruct {

    @SerializedName("data") public ArrayList<TopTvSeriesStructSection> data ;

    /**
     * A null data list throws inside the try and yields 0.
     */
    public Integer size() {
        try {
            return data.size();
        }
        catch (Exception e) {
            return 0 ;
        }
    }

    public static class TopTvSeriesStructSection {
        @SerializedName("title") public String title ;
        @SerializedName("data") public ArrayList<TopTvSeriesStructRow> data ;

        public static class TopTvSeriesStructRow {
            @SerializedName("title") public String title ;
            @SerializedName("value") public String value ;
            @SerializedName("note") public String note ;
            @SerializedName("image") public String image ;
            @SerializedName("genres") public ArrayList<String> genres ;
        }
    }

    /**
     * No guard here: a null list or an index outside 0 to size() - 1 throws.
     */
    public TopTvSeriesStructSection get_section(int position) {
        return  data.get(position) ;
    }

    /**
     * Returns "" for a null list or a bad index, for example position 5 when there are three
     * sections.
     */
    public String get_title_section(int position) {
        try {
            return data.get(position).title;
        }
        catch (Exception ex) {
            return "" ;
        }
    }

}
