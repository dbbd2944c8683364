/*
 * Success carries nothing; failure comes either with no arguments or with one String.
 */
package com.jaldero.interfaces.restCallBack;

public interface ResendConfirmationInterface {

    void onResendConfirmationSuccess();

    void onResendConfirmationFailure();

    void onResendConfirmationFailure(String dialogButtonText);

}
