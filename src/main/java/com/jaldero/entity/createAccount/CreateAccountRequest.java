package com.jaldero.entity.createAccount;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the create-account request. CreateAccountActivity sets the defaults: the device time
 * zone, "mobile" reminders and an empty reminder provider.
 */
public class CreateAccountRequest {

    @SerializedName("timeZone")
    private String timeZone;

    @SerializedName("reminderMethod")
    private String reminderMethod;

    @SerializedName("reminderProvider")
    private ReminderProvider reminderProvider;

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setReminderMethod(String reminderMethod) {
        this.reminderMethod = reminderMethod;
    }

    public void setReminderProvider(ReminderProvider reminderProvider) {
        this.reminderProvider = reminderProvider;
    }

    // Filled in by PersonalInfoFragment, under the same keys as the ws body (cmn.CreateAccount).
    @SerializedName("email")
    private String email;

    @SerializedName("password")
    private String password;

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("questionOne")
    private String questionOne;

    @SerializedName("answerOne")
    private String answerOne;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setQuestionOne(String questionOne) {
        this.questionOne = questionOne;
    }

    public void setAnswerOne(String answerOne) {
        this.answerOne = answerOne;
    }

    /**
     * The reminder service provider; it goes out as an empty object until one is chosen.
     */
    public static class ReminderProvider {
    }
}
