package com.jaldero.interfaces.restCallBack;

import com.jaldero.entity.getProfile.Profiles;

/**
 * Interface to receive get profile API callbacks
 */

public interface GetProfileInterface {
    void onProfileSuccess(Profiles profile);

    void onProfileFailure();

    void onProfileFailure(String dialogButtonText);

    /**
     * Distinct from failure: called with the health plan id when no matching profile exists.
     */
    void onProfileNotFound(String healtPlanId);
}
