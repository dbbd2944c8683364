/*
 * Holds the outcome of activating a group, as read from JSON: a Result, the group name and the
 * autoImportedUsers count.
 */
package com.jaldero.entity.selfToGroup;

import com.google.gson.annotations.SerializedName;
import com.jaldero.entity.Result;

public class SelfToGroup {
    @SerializedName("result")
    private Result result;

    /**
     * This is a primitive long, so a response without autoImportedUsers yields 0 rather than null.
     * A missing count therefore looks the same as zero imports.
     */
    @SerializedName("autoImportedUsers")
    private long autoImportedUsers;

    @SerializedName("groupName")
    private String groupName;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public long getAutoImportedUsers() {
        return autoImportedUsers;
    }

    public void setAutoImportedUsers(long autoImportedUsers) {
        this.autoImportedUsers = autoImportedUsers;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
