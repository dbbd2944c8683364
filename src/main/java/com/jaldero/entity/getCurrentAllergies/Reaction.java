/*
 * Gson model of one reaction entry with a string id and a text value. The text is read from the
 * JSON key "reacton", so the annotation must keep that exact spelling to stay mapped.
 */
package com.jaldero.entity.getCurrentAllergies;

import com.google.gson.annotations.SerializedName;

public class Reaction {

    @SerializedName("id")
    private String id;
    @SerializedName("reacton")
    private String reacton;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReacton() {
        return reacton;
    }

    public void setReacton(String reacton) {
        this.reacton = reacton;
    }

}
