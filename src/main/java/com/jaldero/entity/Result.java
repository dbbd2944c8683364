package com.jaldero.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The "result" block of every Retrofit response. isValid is read as text and passed to
 * Boolean.parseBoolean, so a JSON true and the string "true" both count as success.
 * Serializable because RMedications holds one.
 */
public class Result implements Serializable {

    @SerializedName("isValid")
    private String isValid;

    @SerializedName("message")
    private String message;

    public String getIsValid() {
        return isValid;
    }

    public String getMessage() {
        return message;
    }
}
