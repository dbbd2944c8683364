package com.jaldero.entity.login;

import com.jaldero.cmn.Login;

/**
 * Login body for the REST client: the same {email, password} as the ws tasks' Login.
 */
public class LoginRequest extends Login {
}
