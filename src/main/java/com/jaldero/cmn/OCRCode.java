/*
 * Maps the JSON key pbmcode onto a public code field.
 */
package com.jaldero.cmn;

import com.google.gson.annotations.SerializedName;

public class OCRCode {
    @SerializedName("pbmcode")
    public String code;
}
