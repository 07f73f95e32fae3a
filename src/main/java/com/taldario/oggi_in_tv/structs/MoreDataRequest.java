/*
 * Two-string request body whose fields default to empty.
 */
package com.taldario.oggi_in_tv.structs;

public class MoreDataRequest {

    public String act = "";
    public String data = "";
}
