/*
 * Channel package with a title, a short description and channel names.
 */
package com.taldario.oggi_in_tv.structs;

import java.util.ArrayList;

public class PacchettiStruct {
    public String title;
    public String shortDesc;
    public ArrayList<String> ch;
}
