package com.jaldero.interfaces.restCallBack;

/**
 * Interface to receive create auto-pop API callbacks
 */

public interface CreateAutoPopInterface {

    /**
     * Success hands back the profile id of the account created from auto-population.
     */
    void onAutoPopSuccess(Long profileId);

    void onAutoPopFailure();

    void onAutoPopFailure(String dialogButtonText);

}
