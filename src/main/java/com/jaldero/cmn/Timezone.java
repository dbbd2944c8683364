/*
 * A time zone given as a name and an offset, both kept as strings and passed through an Android
 * Parcel. Fields are written and read in the same order, name then offset.
 */
package com.jaldero.cmn;

import android.os.Parcel;
import android.os.Parcelable;

public class Timezone implements Parcelable {

    private String name, offset;

    public Timezone() {

    }

    public Timezone(String name, String offset) {
        this.name = name;
        this.offset = offset;
    }

    /**
     * Reads name before offset, matching writeToParcel; any change must be made in both places.
     */
    protected Timezone(Parcel in) {
        name = in.readString();
        offset = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(offset);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this field to rebuild instances and arrays when it unparcels them.
     */
    public static final Creator<Timezone> CREATOR = new Creator<Timezone>() {
        @Override
        public Timezone createFromParcel(Parcel in) {
            return new Timezone(in);
        }

        @Override
        public Timezone[] newArray(int size) {
            return new Timezone[size];
        }
    };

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
}
