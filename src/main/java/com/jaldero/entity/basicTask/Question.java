/*
 * One security question; callers read only its text.
 */
package com.jaldero.entity.basicTask;

import com.google.gson.annotations.SerializedName;

public class Question {
    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}
