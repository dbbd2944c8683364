/*
 * Delivers an RCircleOfCare on success, or one String on failure.
 */
package com.jaldero.interfaces.restCallBack;

import com.jaldero.entity.circleOfCare.RCircleOfCare;

public interface CircleOfCareInterface  {

    void onCircleOfCareSuccess(RCircleOfCare circleOfCare);

    void onCircleOfCareFailure(String dialogButtonText);

}
