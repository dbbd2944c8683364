package com.jaldero.cmn;

import java.io.Serializable;

/**
 * An entry of getCircleOfCare.json's "caredForBy" list: a caregiver of this account.
 */
public class CaredForBy implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    public String getName() {
        return name;
    }
}
