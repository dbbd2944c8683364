/*
 * A time zone entry that Gson reads from JSON through its "name" and "offset" keys. It is
 * Parcelable so it can be passed between Android components.
 */
package com.jaldero.entity.basicTask;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Timezone implements Parcelable {
    @SerializedName("name")
    private String name;
    @SerializedName("offset")
    private String offset;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOffset() {
        return offset;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written name first, then offset. The Parcel constructor reads them in that
        // same order, so both must change together.
        dest.writeString(name);
        dest.writeString(offset);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<Timezone> CREATOR = new Parcelable.Creator<Timezone>() {
        public Timezone createFromParcel(Parcel in) {
            return new Timezone(in);
        }

        public Timezone[] newArray(int size) {
            return new Timezone[size];
        }
    };

    protected Timezone(Parcel in) {
        this.name = in.readString();
        this.offset = in.readString();
    }
}
