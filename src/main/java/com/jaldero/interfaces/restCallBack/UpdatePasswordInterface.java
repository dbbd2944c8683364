/*
 * Callback pair for a password update: success carries nothing, failure carries one String.
 */
package com.jaldero.interfaces.restCallBack;

public interface UpdatePasswordInterface {

        void onUpdatePasswordSuccess();

        void onUpdatePasswordFailure(String dialogButtonText);
}
