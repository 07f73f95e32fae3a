/*
 * Groups the settings of one request, with type defaulting to GET, empty maps for post parameters
 * and headers, empty strings elsewhere, response_code 0 and no caller.
 */
package com.taldario.utilities;

import java.util.HashMap;
import java.util.Map;

public class DataRequest {
    //request variables
    public String type = "GET" ;
    public String url = "";
    public String rif = "";
    public String data = "";
    public int response_code = 0 ;
    public String rif_req_view = "";
    public int data_compression = 0 ;
    public Map<String, String> post_parameter = new HashMap<>();
    public Map<String, String> header_data = new HashMap<>();
    public String cookie = "";
    public String cache = "";
    public dataRequestProtocol caller = null ;
}
