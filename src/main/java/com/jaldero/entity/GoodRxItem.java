package com.jaldero.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One pharmacy price. type is "cash" or "coupon"; a coupon opens url. The key keeps the
 * spelling "phamacyName". Serializable because the list is passed in a Bundle.
 */
public class GoodRxItem implements Serializable {

    @SerializedName("phamacyName")
    private String phamacyName;

    @SerializedName("price")
    private String price;

    @SerializedName("type")
    private String type;

    @SerializedName("url")
    private String url;

    public String getPhamacyName() {
        return phamacyName;
    }

    public String getPrice() {
        return price;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
