package com.taldario.oggi_in_tv;

/**
 * Class used to store the EPG list
 */
class guideChStruct {
    public String hour, day, ch, id, title, genre;
    public int duration, startTime, endTime;

    /**
     * Fields start as null strings and zero ints until set.
     */
    public guideChStruct() {}
}
