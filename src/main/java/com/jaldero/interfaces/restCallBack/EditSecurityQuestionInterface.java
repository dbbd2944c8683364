/*
 * Reports whether saving security questions succeeded; failure carries one String.
 */
package com.jaldero.interfaces.restCallBack;

public interface EditSecurityQuestionInterface {

    void onSecuritySavedSuccess();

    void onSecuritySavedFailure(String dialogButtonText);

}
