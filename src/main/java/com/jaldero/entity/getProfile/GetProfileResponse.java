package com.jaldero.entity.getProfile;

import com.google.gson.annotations.SerializedName;

/**
 * Gson wrapper for the profiles reply, with the payload under the capitalised key "Profiles";
 * null when absent.
 */
public class GetProfileResponse {

    @SerializedName("Profiles")
    private Profiles profiles;

    public Profiles getProfiles() {
        return profiles;
    }
}
