package com.jaldero.cmn;

/**
 * Holds the Account fetched after login in one process-wide object, built on the first
 * getInstance call.
 */
public class AccountInformation {

    private static AccountInformation instance;

    private Account account;

    private AccountInformation() {

    }

    public static AccountInformation getInstance() {
        if (instance == null)
            instance = new AccountInformation();

        return instance;
    }

    public void setAccount(Account account) {
        this.account = account;
    }
}
