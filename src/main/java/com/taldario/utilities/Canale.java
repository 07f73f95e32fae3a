/*
 * Carries one channel's name, logo and number, built directly, from a JSON string with title,
 * image and number keys, or back from a Parcel. writeToParcel packs the three strings into one
 * array and the Parcel constructor unpacks it by position, so the two must change together.
 */
package com.taldario.utilities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class Canale implements Parcelable {

    @SerializedName("nome") public String nome ="" ;
    @SerializedName("logo") public String logo ="" ;
    @SerializedName("number") public String number ="" ;

    public Canale(String nome, String number, String logo) {
        this.nome = nome ;
        this.number = number ;
        this.logo = logo ;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order nome, logo, number is the order the Parcel constructor reads the array back.
        parcel.writeStringArray(new String[] {this.nome,
                this.logo,
                this.number
        });
    }

    public Canale(String object) {
        try {
            // Invalid JSON or a failing read is swallowed, leaving the remaining fields at their
            // empty-string defaults.
            JSONObject obj = new JSONObject(object);
            if(obj.has("title"))
                this.nome = obj.getString("title");
            if(obj.has("image"))
                this.logo = obj.getString("image");
            if(obj.has("number"))
                this.number = obj.getString("number");
        }
        catch (Exception ex) {}
    }

    public Canale(Parcel in) {
        // Sized to three to match the written array; Parcel.readStringArray rejects an array of a
        // different length.
        String[] data = new String[3];
        in.readStringArray(data);
        this.nome = data[0];
        this.logo = data[1];
        this.number = data[2];
    }

    public static final Parcelable.Creator<Canale> CREATOR = new Parcelable.Creator<Canale>() {
        @Override
        public Canale createFromParcel(Parcel parcel) {
            return new Canale(parcel);
        }

        @Override
        public Canale[] newArray(int i) {
            return new Canale[i];
        }
    };
}
