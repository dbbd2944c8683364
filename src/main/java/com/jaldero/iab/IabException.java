/*
 * Checked exception that carries the integer billing result code, as IabManager sets it, plus an
 * optional underlying cause.
 */
package com.jaldero.iab;

public class IabException extends Exception {
    private static final long serialVersionUID = 1;
    Integer result;

    public IabException(Integer r, Exception cause) {
        super(cause);
        this.result = r;
    }

    public IabException(Integer r) {
        this.result = r;
    }

    public Integer getResult() {
        return this.result;
    }
}
