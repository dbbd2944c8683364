/*
 * Wraps the JSON object under the capitalized key EditSecurityQuestion. Gson matches keys
 * case-sensitively, so a lowercase key would leave the field null.
 */
package com.jaldero.entity.securitySettings;

import com.google.gson.annotations.SerializedName;

public class EditSecurityResponse {

    @SerializedName("EditSecurityQuestion")
    private EditSecurityQuestion editSecurityQuestion;

    public EditSecurityQuestion getEditSecurityQuestion() {
        return editSecurityQuestion;
    }

    public void setEditSecurityQuestion(EditSecurityQuestion editSecurityQuestion) {
        this.editSecurityQuestion = editSecurityQuestion;
    }
}
