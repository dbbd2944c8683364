package com.jaldero.cmn;

import java.io.Serializable;

/**
 * Body of registerPushToken.json: {tokenId}, the device's push token.
 */
public class RegistrationToken implements Serializable {

    private static final long serialVersionUID = 1L;

    private String tokenId;

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }
}
