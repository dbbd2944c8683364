package com.jaldero.interfaces.restCallBack;

import com.jaldero.entity.getCurrentAllergies.RAllergy;

import java.util.List;

/**
 * Interface to receive allergies API Callbacks
 */
public interface AllergiesInterface {

    /**
     * Receives the allergies returned for the requested profile; failure passes a message to
     * display.
     */
    void onAllergiesSuccess(List<RAllergy> allergyList);

    void onAllergiesFailure(String errorMsg);

}
