/*
 * Callback pair that delivers a List of Question on success, or one String on failure.
 */
package com.jaldero.interfaces.restCallBack;

import com.jaldero.entity.basicTask.Question;

import java.util.List;

public interface SecurityQuestionInterface {

    public void onSuccess(List<Question> list);

    public void onFailure(String dialogButtonText);

}
