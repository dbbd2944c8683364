/*
 * Success carries no data; failure has a no-argument overload and a one-String overload.
 */
package com.jaldero.interfaces.restCallBack;

public interface ForgetPasswordInterface {

    void onSuccess();

    void onFailure();

    void onFailure(String dialogButtonText);

}
