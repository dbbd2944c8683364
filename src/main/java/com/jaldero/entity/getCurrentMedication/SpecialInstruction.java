package com.jaldero.entity.getCurrentMedication;

import com.google.gson.annotations.SerializedName;

/**
 * One special instruction of a reminder; only its name is shown.
 */
public class SpecialInstruction {

    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }

}
