/*
 * Declares an empty class with no fields, methods or superclass.
 */
package com.taldario.oggi_in_tv.structs;

public class Wire_Page {
}
