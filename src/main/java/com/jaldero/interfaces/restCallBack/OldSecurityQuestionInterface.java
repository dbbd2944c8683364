/*
 * Delivers a SecurityQuestions object on success, or one String on failure.
 */
package com.jaldero.interfaces.restCallBack;

import com.jaldero.cmn.SecurityQuestions;

public interface OldSecurityQuestionInterface {

    void onSecurityQuestionSuccess(SecurityQuestions securityQuestions);

    void onSecurityQuestionFailure(String dialogButtonText);
}
