package com.jaldero.entity.getHealthPlans;

import com.google.gson.annotations.SerializedName;
import com.jaldero.entity.Result;

import java.util.List;

/**
 * Payload of the health plans reply: the result and the plans for the JaldeRo code. It is also
 * kept in preferences as JSON.
 */
public class GetHealthPlans {

    @SerializedName("result")
    private Result result;

    @SerializedName("healthplans")
    private List<HealthPlanDetails> healthplans = null;

    public Result getResult() {
        return result;
    }

    public List<HealthPlanDetails> getHealthplans() {
        return healthplans;
    }
}
