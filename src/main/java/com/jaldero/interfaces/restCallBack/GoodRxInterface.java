/*
 * Delivers a GoodRxResponse, the type ApiInterface.getGoodRxDetails decodes, or a failure String.
 */
package com.jaldero.interfaces.restCallBack;

import com.jaldero.entity.GoodRxResponse;

public interface GoodRxInterface {

    void onGoodRxSuccess(GoodRxResponse goodRxResponse);

    void onGoodRxFailure(String dialogButtonText);
}
