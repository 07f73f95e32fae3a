/*
 * Feedback payload with app, platform and version fields pre-filled, leaving device and message
 * for the caller.
 */
package com.taldario.oggi_in_tv.structs;

public class FeedbackStruct {
    public String app = "Oggi in TV";
    public String platform = "android";
    public String device = "";
    public int versionCode = 310;
    public String version = "3.9";
    public String msg = "";
}
