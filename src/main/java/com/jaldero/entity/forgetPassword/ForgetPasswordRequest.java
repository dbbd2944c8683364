package com.jaldero.entity.forgetPassword;

/**
 * Body of the first forgotten-password request. No caller fills it yet, so it has no fields.
 */
public class ForgetPasswordRequest {

}
