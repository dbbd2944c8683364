/*
 * An immutable request body: the constructor sets all four fields once, and the class has no
 * getters or setters.
 */
package com.jaldero.cmn;

import java.io.Serializable;

/**
 * Body of getVucaVideoUrl.json and getPatientEducationNotes.json: {accountId, token, medicationId,
 * profileId}.
 */
public class MedVucaRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private long accountId;
    private String token;
    private long medicationId;
    private long profileId;

    /**
     * Arguments come in the order account, token, medication, profile, with a long id on each side
     * of the token.
     */
    public MedVucaRequest(long accountId, String token, long medicationId, long profileId) {
        this.accountId = accountId;
        this.token = token;
        this.medicationId = medicationId;
        this.profileId = profileId;
    }
}
