package com.jaldero.interfaces;

/**
 * Interface to receive bio metric callbacks
 */

public interface OnBioMetricSuccessListener {

    /**
     * Called when biometric authentication succeeds; fingerFailure carries the message to show
     * when it does not.
     */
    void fingerSuccess();

    void fingerFailure(String errorMsg);

}
