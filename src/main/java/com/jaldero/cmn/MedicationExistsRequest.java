package com.jaldero.cmn;

import java.io.Serializable;

/**
 * Body of medicationExists.json: {accountId, name}, the medication name to look for in the
 * current profile.
 */
public class MedicationExistsRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long accountId;
    private String name;

    public MedicationExistsRequest(Long accountId, String name) {
        this.accountId = accountId;
        this.name = name;
    }
}
