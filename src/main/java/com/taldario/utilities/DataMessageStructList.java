/*
 * Carries one list entry of four strings, rif, name, number and image, and makes it Parcelable by
 * writing them as a single array.
 */
package com.taldario.utilities;

import android.os.Parcel;
import android.os.Parcelable;

public class DataMessageStructList implements Parcelable {

    //class variabiles
    public String rif = "" ;
    public String name = "" ;
    public String number = "" ;
    public String image = "" ;
    //end class variable

    //constructor
    public DataMessageStructList(String rif, String name, String number, String image) {
        this.rif = rif ;
        this.name = name ;
        this.number = number ;
        this.image = image ;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The Parcel constructor reads this array back by position, so the order here and there
        // must match.
        parcel.writeStringArray(new String[] {this.rif, this.name, this.number, this.image});
    }

    public DataMessageStructList(Parcel in) {
        // Length four matches the written array; readStringArray rejects an array of a different
        // length.
        String[] data = new String[4];
        in.readStringArray(data);
        this.rif = data[0];
        this.name = data[1];
        this.number = data[2];
        this.image = data[3];
    }

    public static final Parcelable.Creator<DataMessageStructList> CREATOR = new Parcelable.Creator<DataMessageStructList>() {
        @Override
        public DataMessageStructList createFromParcel(Parcel parcel) {
            return new DataMessageStructList(parcel);
        }

        @Override
        public DataMessageStructList[] newArray(int i) {
            return new DataMessageStructList[i];
        }
    };
}
