/*
 * Checks that the trimmed e-mail is not empty, sends it in an Email body through
 * ForgottenEmailTask, and on completion passes the returned question and the same e-mail to the
 * host before switching screens. All three error callbacks end in one Toast; the no-argument one
 * uses the not-responding text. The host must be a BaseActivity for the preferences and a
 * LoginActivity for the hand-off.
 */
package com.jaldero.ui.fragments;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jaldero.R;
import com.jaldero.cmn.Email;
import com.jaldero.ui.BaseActivity;
import com.jaldero.ui.LoginActivity;
import com.jaldero.ws.ForgottenEmailTask;
import com.jaldero.ws.ServerErrorCallback;
import com.jaldero.ws.TaskCompletedListener;

/**
 * First password-reset step (LoginActivity code 52): sends the e-mail to forgotPassword1.json and
 * hands the account's security question to LoginActivity for the answer step (code 51).
 */
public class ForgottenEmailFragment extends Fragment implements TaskCompletedListener, ServerErrorCallback {

    private EditText mEdtEmail;
    /**
     * Kept from sendEmail so the completion callback passes the e-mail that was sent, even if the
     * field was edited in the meantime.
     */
    private String mEmail;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forgotten_email, container, false);
        mEdtEmail = view.findViewById(R.id.email);
        Button btnContinue = view.findViewById(R.id.btnContinue);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmail();
            }
        });
        return view;
    }

    private void sendEmail() {
        mEmail = mEdtEmail.getText().toString().trim();
        // The value was trimmed, so an entry of only spaces is rejected too.
        if (mEmail.equals("")) {
            mEdtEmail.setError(getString(R.string.error_cannot_be_empty));
            return;
        }
        Email email = new Email();
        email.setEmail(mEmail);
        // The activity is passed twice to the task, and this fragment serves as both completion
        // listener and error callback.
        new ForgottenEmailTask(getActivity(), getActivity(), ((BaseActivity) getActivity()).getAppPreferences(), this, this).execute(email);
    }

    @Override
    public void onTaskCompleted(AsyncTask task) {
        if (task instanceof ForgottenEmailTask) {
            LoginActivity loginActivity = (LoginActivity) getActivity();
            // ForgottenQuestionFragment.getInstance takes both the question and the e-mail, so
            // they are stored on the activity before the switch to code 51.
            loginActivity.setSecretQuestion(((ForgottenEmailTask) task).getSecurityQuestion(), mEmail);
            loginActivity.changeFragment(51);
        }
    }

    @Override
    public void onServiceError(String error) {
        onServerError(error);
    }

    @Override
    public void onServerError(String errorMsg) {
        Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onServerError() {
        // The message-less variant shows the server-not-responding text through the same Toast
        // path.
        onServerError(getString(R.string.error_server_not_responding));
    }
}
