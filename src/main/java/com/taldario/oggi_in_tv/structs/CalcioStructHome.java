/*
 * Every field defaults to "" rather than null.
 */
package com.taldario.oggi_in_tv.structs;

public class CalcioStructHome {
    public String title="";
    public String image="";
    public String rif="";
    public String tabs="";
}
