package com.jaldero.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson wrapper for the price comparison reply, with the payload under the key "goodRx". The
 * price list is an ArrayList so it can go into a Bundle as it is.
 */
public class GoodRxResponse {

    @SerializedName("goodRx")
    private GoodRx goodRx;

    public GoodRx getGoodRx() {
        return goodRx;
    }

    /**
     * The result block and the list of prices.
     */
    public static class GoodRx {

        @SerializedName("result")
        private GoodRxResult result;

        @SerializedName("data")
        private ArrayList<GoodRxItem> data;

        public GoodRxResult getResult() {
            return result;
        }

        public ArrayList<GoodRxItem> getData() {
            return data;
        }
    }

    /**
     * Same keys as Result, but the flag is read through isValid(), which returns the text for
     * Boolean.parseBoolean.
     */
    public static class GoodRxResult {

        @SerializedName("isValid")
        private String isValid;

        @SerializedName("message")
        private String message;

        public String isValid() {
            return isValid;
        }

        public String getMessage() {
            return message;
        }
    }
}
