/*
 * Top-level Gson wrapper for the login reply. The capitalised keys LayerSession and Account map to
 * a LayerSession and a JaldeRoAccount, and either field stays null if its key is missing.
 */
package com.jaldero.entity.login;

import com.google.gson.annotations.SerializedName;
import com.jaldero.cmn.LayerSession;

public class LoginResponse {
    @SerializedName("LayerSession")
    private LayerSession layerSession;
    @SerializedName("Account")
    private JaldeRoAccount account;

    public JaldeRoAccount getAccount() {
        return account;
    }

    public void setAccount(JaldeRoAccount account) {
        this.account = account;
    }

    public LayerSession getLayerSession() {
        return layerSession;
    }

    public void setLayerSession(LayerSession layerSession) {
        this.layerSession = layerSession;
    }
}
