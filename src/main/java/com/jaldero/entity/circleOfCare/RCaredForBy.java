/*
 * A caregiver of this account, as listed under "caredForBy". isEditable tells an invited
 * caregiver (editable) from the account creator.
 */
package com.jaldero.entity.circleOfCare;

import com.google.gson.annotations.SerializedName;

public class RCaredForBy {
    @SerializedName("id")
    private Long id;
    @SerializedName("name")
    private String name;
    @SerializedName("email")
    private String email;
    @SerializedName("relation")
    private String relation;
    /**
     * 1 = may manage the profile, 0 = view only.
     */
    @SerializedName("permissions")
    private Integer permissions;
    @SerializedName("isEditable")
    private Boolean isEditable;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getRelation() {
        return relation;
    }

    public Integer getPermissions() {
        return permissions;
    }

    public Boolean getIsEditable() {
        return isEditable;
    }
}
