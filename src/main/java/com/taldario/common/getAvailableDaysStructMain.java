/*
 * Holds a list of GetAvailableDaysStruct entries in one public field that starts as null.
 */
package com.taldario.common;

import java.util.ArrayList;

public class getAvailableDaysStructMain {
    public ArrayList<GetAvailableDaysStruct> data;
}
