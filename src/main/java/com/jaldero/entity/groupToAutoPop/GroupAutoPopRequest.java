/*
 * Request body that callers fill through the setters and that Gson writes out under the keys named
 * in @SerializedName. The class holds no logic or checks of its own.
 */
package com.jaldero.entity.groupToAutoPop;

import com.google.gson.annotations.SerializedName;

public class GroupAutoPopRequest {
    /**
     * healthplanId and dob are primitive longs, so unset ones are sent as 0. Unset String fields
     * are left out instead, because Gson skips null fields unless the Gson instance is built with
     * serializeNulls.
     */
    @SerializedName("healthplanId")
    private long healthplanId;
    @SerializedName("insuranceId")
    private String insuranceId;
    @SerializedName("dob")
    private long dob;
    @SerializedName("firstName")
    private String firstName;
    @SerializedName("lastName")
    private String lastName;

    public long getHealthplanId() {
        return healthplanId;
    }

    public void setHealthplanId(long healthplanId) {
        this.healthplanId = healthplanId;
    }

    public String getInsuranceId() {
        return insuranceId;
    }

    public void setInsuranceId(String insuranceId) {
        this.insuranceId = insuranceId;
    }

    public long getDob() {
        return dob;
    }

    public void setDob(long dob) {
        this.dob = dob;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
}
