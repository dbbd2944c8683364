/*
 * Gson wrapper that maps the top-level JSON key "questions" onto a SecurityQuestionsResponse. The
 * field is null if the response lacks that key.
 */
package com.jaldero.entity.basicTask;

import com.google.gson.annotations.SerializedName;

public class GetSecurityQuestionsResponse {
    @SerializedName("questions")
    private SecurityQuestionsResponse questions;

    public SecurityQuestionsResponse getQuestions() {
        return questions;
    }

    public void setQuestions(SecurityQuestionsResponse questions) {
        this.questions = questions;
    }
}
