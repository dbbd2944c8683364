package com.jaldero.cmn;

import java.io.Serializable;

/**
 * The "MedicationExist" object of medicationExists.json: {result, medicationExists (1 = the
 * profile already has that medication, 0 = not)}.
 */
public class MedicationExistsResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private Result result;
    private int medicationExists;

    public Result getResult() {
        return result;
    }

    public int getMedicationExists() {
        return medicationExists;
    }
}
