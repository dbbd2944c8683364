/*
 * Copies the four public session strings into an Android Bundle under keys prefixed layer; null
 * fields are stored as null.
 */
package com.jaldero.cmn;

import android.os.Bundle;

public class LayerSession {

    public String ConversationId;
    public String AppId;

    public String SessionToken;
    public String UserId;

    public Bundle toBundle() {
        Bundle b = new Bundle();
        b.putString("layerConversationId", ConversationId);
        b.putString("layerAppId", AppId);
        b.putString("layerSessionToken", SessionToken);
        b.putString("layerUserId", UserId);
        return b;
    }
}
