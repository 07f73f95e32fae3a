/*
 * Actor entry that may also carry an inline base64 image.
 */
package com.taldario.oggi_in_tv.structs;

public class MoreInfoStructActors {
    public String name;
    public String image;
    public String alias;
    public String image_base_64;



}
