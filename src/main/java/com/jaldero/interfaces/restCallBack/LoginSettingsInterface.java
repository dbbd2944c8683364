/*
 * Reports whether login settings were saved; failure carries one String.
 */
package com.jaldero.interfaces.restCallBack;

public interface LoginSettingsInterface {

    void onLoginSettingsSuccess();

    void onLoginSettingsFailure(String dialogButtonText);
}
