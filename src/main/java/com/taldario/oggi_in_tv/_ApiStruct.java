/*
 * Mutable result holder made of a validity flag, a data text and a rif tag set by the constructor.
 */
package com.taldario.oggi_in_tv;

public class _ApiStruct {

    // struct
    public Boolean isValid = false;
    public String data = "";
    public String rif = "";

    // Init
    public _ApiStruct(String rif)
    {
        this.rif = rif;
    }

}
