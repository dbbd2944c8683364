/*
 * Holds the current JaldeRoAccount in one process-wide object, which getInstance creates on its
 * first call. Because the constructor is private, getInstance is the only way to build it.
 */
package com.jaldero.entity.circleOfCare;

import com.jaldero.entity.login.JaldeRoAccount;

public class JaldeRoAccountInformation {
    public static JaldeRoAccountInformation instance;

    public static JaldeRoAccountInformation getInstance() {
        if (instance == null)
            instance = new JaldeRoAccountInformation();

        return instance;
    }

    private JaldeRoAccount account;

    public JaldeRoAccount getAccount() {
        return account;
    }

    public void setAccount(JaldeRoAccount account) {
        this.account = account;
    }

    private JaldeRoAccountInformation() {
    }
}
