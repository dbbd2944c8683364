package com.jaldero.interfaces.restCallBack;

/**
 * Interface to receive get vuca url API callbacks
 */

public interface GetVucaURLInterface {
    /**
     * Success delivers the URL of the medication video to play.
     */
    void onVucaURLSuccess(String url);

    void onVucaURLFailure(String dialogButtonText);
}
