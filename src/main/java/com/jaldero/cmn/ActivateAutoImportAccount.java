/*
 * Carries an insurance id and a health plan id for account activation, with Gson mapping
 * insuranceID to the JSON key insuranceId.
 */
package com.jaldero.cmn;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ActivateAutoImportAccount extends CreateAccount implements Serializable {
    public ActivateAutoImportAccount() {

    }

    @SerializedName("insuranceId")
    public String insuranceID; //InsuranceId
    public long healthplanId;

    public void setHealthplanId(long healthplanId) {
        this.healthplanId = healthplanId;
    }
}
