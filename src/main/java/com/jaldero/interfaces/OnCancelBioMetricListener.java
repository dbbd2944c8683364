package com.jaldero.interfaces;

/**
 * Interface for cancel bio metric listener
 */

public interface OnCancelBioMetricListener {

    /**
     * Invoked when the user dismisses the biometric prompt rather than it succeeding or failing.
     */
    void cancelBioMetric();
}
