/*
 * Wraps a string-to-string map so it can travel through an Android Parcel. writeToParcel writes
 * the entry count followed by each key and value, and the Parcel constructor reads them back in
 * that same order into the map.
 */
package com.taldario.utilities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class DataMessageStruct implements Parcelable {


    public HashMap<String, String> data_map = new HashMap<>();

    public DataMessageStruct(){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // An empty map writes only the count 0, which the reader turns back into an empty map.
        int size = this.data_map.size();
        parcel.writeInt(size);
        if (size > 0) {
            // HashMap iteration order is unspecified, but each value directly follows its key, so
            // every pair is restored intact.
            for (Map.Entry<String, String> entry : this.data_map.entrySet()) {
                parcel.writeString(entry.getKey());
                parcel.writeString(entry.getValue());
            }
        }
    }

    public DataMessageStruct(Parcel in) {
        int size = in.readInt();
        for(int i = 0 ; i < size ; i++) {
            String key = in.readString() ;
            String val = in.readString();
            this.data_map.put(key, val);
        }
    }

    public static final Parcelable.Creator<DataMessageStruct> CREATOR = new Parcelable.Creator<DataMessageStruct>() {
        @Override
        public DataMessageStruct createFromParcel(Parcel parcel) {
            return new DataMessageStruct(parcel);
        }

        @Override
        public DataMessageStruct[] newArray(int i) {
            return new DataMessageStruct[i];
        }
    };
}
