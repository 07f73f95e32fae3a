/*
 * Empty class with no fields, methods or constructors of its own.
 */
package com.taldario.oggi_in_tv;

public class Fragment_Rivedi_New_Grid_ViewGroup {
}
