package com.jaldero.iab;

/**
 * One in-app purchase as the billing service reports it: Gson reads the purchase JSON (its
 * purchaseToken is what consuming needs), and IabManager adds the raw JSON and its signature.
 */
public class ReceiptData {

    private String purchaseToken;
    private String json;
    private String dataSignature;

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getJson() {
        return json;
    }

    public String getDataSignature() {
        return dataSignature;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setDataSignature(String dataSignature) {
        this.dataSignature = dataSignature;
    }
}
