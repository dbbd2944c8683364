package com.jaldero.interfaces.restCallBack;

import com.jaldero.entity.getHealthPlans.HealthPlansByCodeResponse;

/**
 * Interface to receive get health plans by code  API callbacks
 */

public interface HealthPlanByCodeInterface {

    /**
     * Success also echoes back isCurrent and profileId so the caller knows which profile the plans
     * apply to.
     */
    void onHealthPlanByCodeSuccess(HealthPlansByCodeResponse response, boolean isCurrent, long profileId);

    void onHealthPlanByCodeFailure();

    void onHealthPlanByCodeFailure(String dialogButtonText);

}
