package com.jaldero.cmn;

import java.io.Serializable;

/**
 * An entry of getCircleOfCare.json's "caringFor" list: a profile this account looks after.
 */
public class CaringFor implements Serializable {

    private static final long serialVersionUID = 1L;

    private long profileId;
    private String firstName;
    private String lastName;

    public long getProfileId() {
        return profileId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}
