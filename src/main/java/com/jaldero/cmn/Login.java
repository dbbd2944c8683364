package com.jaldero.cmn;

import java.io.Serializable;

/**
 * The user's credentials: the body of login.json, {email, password}, and what UserManager saves.
 */
public class Login implements Serializable {

    private static final long serialVersionUID = 1L;

    private String email;
    private String password;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
