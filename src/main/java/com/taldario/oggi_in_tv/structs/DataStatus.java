/*
 * Loading or error status. Each constructor fixes the other field to its idle value.
 */
package com.taldario.oggi_in_tv.structs;

public class DataStatus {
    public Boolean loading = false;
    public Integer error = 0;
    public DataStatus(Integer error){
        loading = false;
        this.error = error;

    }
    public DataStatus(Boolean loading){
        this.loading = loading;
        this.error = 0;
    }
}
