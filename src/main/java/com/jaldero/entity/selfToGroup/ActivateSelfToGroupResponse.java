/*
 * Wraps the JSON object under the key activeGroup into a SelfToGroup, which carries the Result,
 * the group name and the imported-user count.
 */
package com.jaldero.entity.selfToGroup;

import com.google.gson.annotations.SerializedName;

public class ActivateSelfToGroupResponse {

    @SerializedName("activeGroup")
    private SelfToGroup activeGroup;

    public SelfToGroup getActiveGroup() {
        return activeGroup;
    }

    public void setActiveGroup(SelfToGroup activeGroup) {
        this.activeGroup = activeGroup;
    }

}
