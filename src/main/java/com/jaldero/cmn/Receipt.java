package com.jaldero.cmn;

import java.io.Serializable;

/**
 * Body type of validateReceipt.json, built by UpgradeActivity: the purchase JSON that the billing
 * service returned and its signature.
 */
public class Receipt implements Serializable {

    private static final long serialVersionUID = 1L;

    private String receiptData;
    private String signature;

    public void setReceiptData(String receiptData) {
        this.receiptData = receiptData;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
