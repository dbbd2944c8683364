/*
 * Wraps the allergies payload that Gson reads from the capitalized JSON key "Allergies". The field
 * stays null when that key is missing.
 */
package com.jaldero.entity.getCurrentAllergies;

import com.google.gson.annotations.SerializedName;

public class GetCurrentAllergiesResponse {

    @SerializedName("Allergies")
    private AllergiesResponse allergies;

    public AllergiesResponse getAllergies() {
        return allergies;
    }

    public void setAllergies(AllergiesResponse Allergies) {
        this.allergies = Allergies;
    }

}
