/*
 * Key/value pair from remote configuration, with a static lookup over an array of such pairs.
 */
package com.taldario.oggi_in_tv.structs;

public class RemoteConfigGenericStruct {
    public String key;
    public String value;


    /**
     * Returns the value of the first item whose trimmed key equals the trimmed key argument, and
     * "" when none match. A null array, key or item key throws inside the loop, and the catch ends
     * the search with whatever value was already found.
     */
    static public String get(RemoteConfigGenericStruct[] array, String key){
        String value = "";
        try{
            for(RemoteConfigGenericStruct item: array){
                if(item.key.trim().equals(key.trim())){
                    value = item.value;
                    break;
                }
            }
        }catch (Exception ignored){}
        return value;
    }
}
