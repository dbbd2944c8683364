/*
 * Callback pair for the add-dependent result; failure carries one String.
 */
package com.jaldero.interfaces.restCallBack;

public interface AddDependentInterface {

    void onAddDependentSuccess();

    void onAddDependentFailure(String dialogButtonText);

}
