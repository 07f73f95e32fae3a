/*
 * Pairs a rif string with a data string, both set by the constructor.
 */
package com.taldario.utilities;

public class DataMsgStruct {
    public String rif;
    public String data;
    public DataMsgStruct(String rif_arg, String data_args) {
        rif = rif_arg ;
        data = data_args ;
    }
}
