/*
 * Holds account-creation fields for Gson serialization on top of CreateAccount, with one private
 * flag behind accessors.
 */
package com.jaldero.cmn;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class APCreateAccount extends CreateAccount implements Serializable{
    public APCreateAccount(){

    }

    /**
     * Gson reads and writes this field under the JSON key insuranceId, not under the field name.
     */
    @SerializedName("insuranceId")
    public String insuranceID; //InsuranceId
    public String groupNumber; //Group Number
    public String healthplanId;
    public String token;
    private boolean isAutoImport;
    public String gender;
    public String pbmcode;
    public long accountId;


    public boolean isAutoImport() {
        return isAutoImport;
    }

    public void setAutoImport(boolean autoImport) {
        isAutoImport = autoImport;
    }
}
