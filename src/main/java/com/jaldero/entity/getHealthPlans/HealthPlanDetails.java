package com.jaldero.entity.getHealthPlans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One health plan. Spinners show it through toString, which gives the name. Parcelable so a
 * list of plans can go into fragment arguments.
 */
public class HealthPlanDetails implements Parcelable {

    @SerializedName("id")
    private long id;

    @SerializedName("name")
    private String name;

    public HealthPlanDetails(String name, long id) {
        this.name = name;
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the fields back in this order.
        dest.writeLong(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<HealthPlanDetails> CREATOR = new Parcelable.Creator<HealthPlanDetails>() {
        public HealthPlanDetails createFromParcel(Parcel in) {
            return new HealthPlanDetails(in);
        }

        public HealthPlanDetails[] newArray(int size) {
            return new HealthPlanDetails[size];
        }
    };

    protected HealthPlanDetails(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
    }
}
