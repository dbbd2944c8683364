package com.jaldero.cmn;

import java.io.Serializable;

/**
 * Body type of the ws changePassword.json task. No code fills one (the screen uses the Retrofit
 * ChangePasswordRequest), so it has no fields.
 */
public class ChangePassword implements Serializable {

    private static final long serialVersionUID = 1L;
}
