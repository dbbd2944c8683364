/*
 * A mutable holder whose field names are the JSON keys of the account-creation body, the same keys
 * the Retrofit CreateAccountRequest writes. Callers fill it through setters before sending it.
 * Getters exist only for the names, date of birth, time zone and first question and answer.
 */
package com.jaldero.cmn;

import java.io.Serializable;

/**
 * Body of createAccount.json, and the base of the auto-import account bodies: the new user's
 * login, personal details, reminder settings and first security question.
 */
public class CreateAccount implements Serializable {

    /**
     * Kept at 1 so Java serialization accepts stored copies; changing it makes earlier serialized
     * instances unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * email and password have setters but no getters, so nothing in this class reads them back.
     */
    private String email;
    private String password;
    private String firstName;
    private String lastName;
    /**
     * A primitive long, so an unset date goes out as 0, which is the epoch instant itself rather
     * than a missing value.
     */
    private long dob;
    private String timeZone;
    private String phone;
    private String reminderMethod;
    /**
     * An {id, name} pair; it stays null until setReminderProvider is called.
     */
    private SimpleObject reminderProvider;
    private String questionOne;
    private String answerOne;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * Date of birth in epoch milliseconds (UTC midnight).
     */
    public long getDob() {
        return dob;
    }

    public void setDob(long dob) {
        this.dob = dob;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setReminderMethod(String reminderMethod) {
        this.reminderMethod = reminderMethod;
    }

    public void setReminderProvider(SimpleObject reminderProvider) {
        this.reminderProvider = reminderProvider;
    }

    public String getQuestionOne() {
        return questionOne;
    }

    public void setQuestionOne(String questionOne) {
        this.questionOne = questionOne;
    }

    public String getAnswerOne() {
        return answerOne;
    }

    public void setAnswerOne(String answerOne) {
        this.answerOne = answerOne;
    }
}
