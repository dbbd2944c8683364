package com.jaldero.entity.getProfile;

import com.google.gson.annotations.SerializedName;
import com.jaldero.entity.Result;

import java.util.List;

/**
 * Payload of the profiles reply: the result and every profile of the account, the owner's and
 * the dependents'. It is also kept in preferences as JSON.
 */
public class Profiles {

    @SerializedName("result")
    private Result result;

    @SerializedName("profiles")
    private List<ProfileDetails> profiles = null;

    public Result getResult() {
        return result;
    }

    public List<ProfileDetails> getProfiles() {
        return profiles;
    }
}
