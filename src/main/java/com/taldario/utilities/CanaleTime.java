/*
 * Holds a list of programme entries with an index of the selected one, starting at 0.
 */
package com.taldario.utilities;

import java.util.ArrayList;

public class CanaleTime {
    //class variabiles
    public ArrayList<CanaleListaProgrammi> list = new ArrayList<CanaleListaProgrammi>();
    public int current_selected = 0 ;
}
