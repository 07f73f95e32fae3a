/*
 * Describes one channel entry. The constructor always starts it unselected, and number and
 * networks stay null until set.
 */
package com.taldario.oggi_in_tv.structs;

import java.util.ArrayList;

public class ChannelStruct {
    public String type;
    public String title;
    public Boolean isSelected;
    public String image;
    public String number;
    public ArrayList<String> networks;
    public ChannelStruct(String type, String title, String image){
        this.type = type;this.title = title;this.image = image;
        this.isSelected = false;
    }
}
