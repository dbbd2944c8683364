package com.jaldero.interfaces.restCallBack;

/**
 * Interface to receive create account API callbacks
 */

public interface CreateAccountInterface {

    void onSuccess();

    /**
     * Failure overloads: one without text, one carrying the dialog button text to display.
     */
    void onFailure();

    void onFailure(String dialogButtonText);


}
