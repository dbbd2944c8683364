/*
 * Payload of the security questions reply: the result and the questions. It is also kept in
 * preferences as JSON.
 */
package com.jaldero.entity.basicTask;

import com.google.gson.annotations.SerializedName;
import com.jaldero.entity.Result;

import java.util.List;

public class SecurityQuestionsResponse {
    @SerializedName("result")
    private Result result;
    @SerializedName("questions")
    private List<Question> questions = null;

    public Result getResult() {
        return result;
    }

    public List<Question> getQuestions() {
        return questions;
    }
}
