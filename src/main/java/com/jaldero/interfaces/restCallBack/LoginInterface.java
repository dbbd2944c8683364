/*
 * Login result callbacks: success hands back the JaldeRoAccount together with the LoginRequest
 * that was sent, and failure comes either with no arguments or with one String.
 */
package com.jaldero.interfaces.restCallBack;

import com.jaldero.entity.login.LoginRequest;
import com.jaldero.entity.login.JaldeRoAccount;

/**
 * Interface to receive login API call backs
 */

public interface LoginInterface {

    void onLoginSuccess(JaldeRoAccount mJaldeRoAccount, LoginRequest loginRequest);

    void onLoginFailure();

    void onLoginFailure(String dialogButtonText);
}
