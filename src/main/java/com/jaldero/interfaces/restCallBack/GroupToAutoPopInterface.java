/*
 * Success carries nothing; failure has a no-argument overload and a String overload.
 */
package com.jaldero.interfaces.restCallBack;

public interface GroupToAutoPopInterface {

     void onGroupToAutoPopSuccess();

     void onGroupToAutoPopFailure();

     void onGroupToAutoPopFailure(String dialogButtonText);

}
