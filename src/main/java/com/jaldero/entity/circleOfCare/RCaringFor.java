/*
 * A profile this account cares for, as listed under "caringFor". It is also the body of the
 * add-dependent request and goes into an Intent, hence Serializable.
 */
package com.jaldero.entity.circleOfCare;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RCaringFor implements Serializable {
    @SerializedName("id")
    private Long id;
    @SerializedName("profileId")
    private Long profileId;
    @SerializedName("firstName")
    private String firstName;
    @SerializedName("lastName")
    private String lastName;
    /**
     * 1 = may manage the profile, 0 = view only.
     */
    @SerializedName("permissions")
    private int permissions;

    public Long getId() {
        return id;
    }

    public Long getProfileId() {
        return profileId;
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

    public int getPermissions() {
        return permissions;
    }
}
