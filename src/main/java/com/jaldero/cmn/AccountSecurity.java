package com.jaldero.cmn;

import java.io.Serializable;

/**
 * Body of forgotPassword2.json, the second password-reset step: the account's email and the
 * answer to its security question.
 */
public class AccountSecurity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String email;
    private String answer;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
