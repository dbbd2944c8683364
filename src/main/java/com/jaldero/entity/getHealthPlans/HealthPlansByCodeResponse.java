/*
 * Wraps the health plans found for a code, which Gson reads from the JSON key "getHealthplans".
 */
package com.jaldero.entity.getHealthPlans;

import com.google.gson.annotations.SerializedName;

public class HealthPlansByCodeResponse {

    @SerializedName("getHealthplans")
    private GetHealthPlans getHealthplans;

    public GetHealthPlans getGetHealthplans() {
        return getHealthplans;
    }

    public void setGetHealthplans(GetHealthPlans getHealthplans) {
        this.getHealthplans = getHealthplans;
    }

    /**
     * Delegates to Object's version, so it prints the class name and hash code rather than any
     * plan data.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
