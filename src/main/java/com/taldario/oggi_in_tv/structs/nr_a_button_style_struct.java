/*
 * Holds plain button style settings: colour strings, a fade duration, border size and corner
 * radius values, defaulting to black text, empty strings and zeros.
 */
package com.taldario.oggi_in_tv.structs;

public class nr_a_button_style_struct {

    public String textColor = "#000000" ;
    public String bgPressed = "";
    public String bgNormal = "";
    public int exit_fade_duration = 0 ;
    public String borderColor = "" ;
    public int borderCornerWidthRadiusPerc = 0 ;
    public int borderCornerWidthRadius = 0 ;
    public int borderCornerWidthRadiusPercBottomRight = 0 ;
    public int borderCornerWidthRadiusBottomRight = 0 ;
    public int borderSize = 0 ;

}
