package com.jaldero.cmn;

import java.io.Serializable;

/**
 * The "result" object of every ws reply: {"isValid": ..., "message": ...}. A task also builds one
 * itself to report a local failure.
 */
public class Result implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean isValid;
    private String message;

    public boolean isValid() {
        return isValid;
    }

    public void setValid(boolean isValid) {
        this.isValid = isValid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
