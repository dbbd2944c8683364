package com.jaldero.cmn;

import java.io.Serializable;

/**
 * The account's security questions, as read from getQuestionPrefs.json ("questionPrefs") and sent
 * to editQuestionPrefs.json. Only the first question has an answer.
 */
public class SecurityQuestions implements Serializable {

    private static final long serialVersionUID = 1L;

    private String questionOne;
    private String questionTwo;
    private String questionThree;
    private String answerOne;

    public String getQuestionOne() {
        return questionOne;
    }

    public void setQuestionOne(String questionOne) {
        this.questionOne = questionOne;
    }

    public String getQuestionTwo() {
        return questionTwo;
    }

    public String getQuestionThree() {
        return questionThree;
    }

    public String getAnswerOne() {
        return answerOne;
    }

    public void setAnswerOne(String answerOne) {
        this.answerOne = answerOne;
    }
}
