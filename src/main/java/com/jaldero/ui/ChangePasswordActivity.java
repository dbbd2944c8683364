/*
 * Lets the user change the account password. The button handler checks the three fields with
 * fieldsFilledCorrectly and, only if they pass, sends the old and new passwords through
 * UpdatePasswordTask, which reports back through the UpdatePasswordInterface callbacks. On
 * success, the new password is encrypted and stored both in the preferences and in AppPrefSettings
 * before a confirmation dialog shows. On failure, the message appears in the error box and all
 * three fields are cleared.
 */
package com.jaldero.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldero.R;
import com.jaldero.entity.settings.ChangePasswordRequest;
import com.jaldero.interfaces.restCallBack.UpdatePasswordInterface;
import com.jaldero.restService.UpdatePasswordTask;
import com.jaldero.utils.Analytics;
import com.jaldero.utils.AppPrefSettings;
import com.jaldero.utils.EncryptionUtils;
import com.jaldero.ws.TaskCompletedListener;

public class ChangePasswordActivity extends BaseActivity implements TaskCompletedListener, UpdatePasswordInterface {

    @BindView(R.id.edtOldPass)
    EditText edtOldPass;
    @BindView(R.id.edtNewPass)
    EditText edtNewPass;
    @BindView(R.id.edtNewPassRepeat)
    EditText edtNewPassRepeat;
    @BindView(R.id.txtErrorMessage)
    TextView txtErrorMessage;
    @BindView(R.id.llErrorBox)
    LinearLayout llErrorBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        // FLAG_SECURE keeps the typed passwords out of screenshots and the recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setHeaders(getString(R.string.change_password));
        setActionBar();
        // Binding must follow setContentView so the views exist. It fills the @BindView fields and
        // wires the button to changePasswordBtnClicked.
        ButterKnife.bind(this);

    }

    @OnClick(R.id.btnChangePassword)
    public void changePasswordBtnClicked() {
        if (fieldsFilledCorrectly()) { //fields must not be empty
            Analytics.trackEvent(this, "UX", "button_press", "Change Password");

            ChangePasswordRequest changePasswordRequest = new ChangePasswordRequest();
            changePasswordRequest.setOldPassword(edtOldPass.getText().toString());
            changePasswordRequest.setNewPassword(edtNewPass.getText().toString());
            UpdatePasswordTask updatePasswordTask = new UpdatePasswordTask(this, this, changePasswordRequest);
            updatePasswordTask.updatePassword();
        }
    }

    /**
     * Checks every field rather than stopping at the first, marks each empty one and adds its
     * label to one message. For example, empty old and repeat fields give the fill text, then both
     * labels separated by a comma, ending with a period. The match check runs only when no field
     * is empty, and a mismatch replaces the whole message with the mismatch text.
     */
    private boolean fieldsFilledCorrectly() {
        boolean passed = true;

        StringBuilder errorMessage = new StringBuilder();
        errorMessage.append(getString(R.string.fill)).append(" ");

        if (edtOldPass.getText().toString().equals("")) {
            edtOldPass.setError(getString(R.string.error_cannot_be_empty));
            edtOldPass.setHintTextColor(getResources().getColor(R.color.red));
            errorMessage.append(getString(R.string.error_old_pass)).append(", ");
            passed = false;
        } else {
            edtOldPass.setError(null);
            edtOldPass.setHintTextColor(getResources().getColor(R.color.black));
        }
        if (edtNewPass.getText().toString().equals("")) {
            edtNewPass.setError(getString(R.string.error_cannot_be_empty));
            edtNewPass.setHintTextColor(getResources().getColor(R.color.red));
            errorMessage.append(getString(R.string.error_new_pass)).append(", ");
            passed = false;
        } else {
            edtNewPass.setError(null);
            edtNewPass.setHintTextColor(getResources().getColor(R.color.black));
        }
        if (edtNewPassRepeat.getText().toString().equals("")) {
            edtNewPassRepeat.setError(getString(R.string.error_cannot_be_empty));
            edtNewPassRepeat.setHintTextColor(getResources().getColor(R.color.red));
            errorMessage.append(getString(R.string.error_repeat_pass)).append(", ");
            passed = false;
        } else {
            edtNewPassRepeat.setError(null);
            edtNewPassRepeat.setHintTextColor(getResources().getColor(R.color.grey));
        }

        if (passed) {
            if (!edtNewPass.getText().toString().equals(edtNewPassRepeat.getText().toString())) {
                edtNewPass.setError(getString(R.string.password_should_match));
                edtNewPassRepeat.setError(getString(R.string.password_should_match));
                edtNewPass.setHintTextColor(getResources().getColor(R.color.red));
                edtNewPassRepeat.setHintTextColor(getResources().getColor(R.color.red));
                errorMessage = new StringBuilder();
                errorMessage.append(getString(R.string.password_should_match)).append(", ");
                passed = false;
            } else {
                edtNewPassRepeat.setError(null);
                edtNewPassRepeat.setError(null);
                edtNewPass.setHintTextColor(getResources().getColor(R.color.black));
                edtNewPassRepeat.setHintTextColor(getResources().getColor(R.color.black));

            }
        }

        //fill the error message, dropping the trailing separator
        errorMessage.delete(errorMessage.length() - 2, errorMessage.length());
        // Each failed check appends ", ", so the two characters just removed are that trailing
        // separator. When all checks pass the text is still set, but the box is hidden below.
        txtErrorMessage.setText(errorMessage.append(".").toString());


        //show or hide the error box
        if (llErrorBox.getVisibility() == View.VISIBLE) {
            llErrorBox.setVisibility(View.GONE);
        }

        // Visibility follows the result alone, so a pass hides any error box left from an earlier
        // attempt.
        if (passed) {
            llErrorBox.setVisibility(View.GONE);
        } else {
            llErrorBox.setVisibility(View.VISIBLE);
        }
        return passed;
    }

    /**
     * Shows the same confirmation as onUpdatePasswordSuccess but stores nothing.
     */
    @Override
    public void onTaskCompleted(AsyncTask task) {
        showInformationDialog(getString(R.string.settings_updated_message), true);
    }

    /**
     * All three fields are cleared so the user retypes them; onUpdatePasswordFailure does the
     * same.
     */
    @Override
    public void onServiceError(String message) {
        txtErrorMessage.setText(message);
        llErrorBox.setVisibility(View.VISIBLE);

        edtOldPass.setText("");
        edtNewPass.setText("");
        edtNewPassRepeat.setText("");
    }

    @Override
    public void onUpdatePasswordSuccess() {
        // The passcode unlock and the fingerprint login sign in again with the stored password.
        String password = EncryptionUtils.encrypt(edtNewPass.getText().toString());
        getAppPreferences().edit().putString("pass", password).apply();
        AppPrefSettings.setPassword(password);
        showInformationDialog(getString(R.string.settings_updated_message), true);
    }

    @Override
    public void onUpdatePasswordFailure(String message) {
        txtErrorMessage.setText(message);
        llErrorBox.setVisibility(View.VISIBLE);

        edtOldPass.setText("");
        edtNewPass.setText("");
        edtNewPassRepeat.setText("");
    }
}
