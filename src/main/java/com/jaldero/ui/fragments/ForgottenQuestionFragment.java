/*
 * Receives the question and e-mail as fragment arguments through getInstance, so they outlive a
 * recreation of the fragment. It shows the question and sends the trimmed answer, together with
 * the e-mail, in an AccountSecurity body through ForgottenQuestionTask. On completion a dialog
 * shows the task's message, and once the dialog is hidden the whole back stack is popped. Error
 * callbacks show a Toast, as in the e-mail step.
 */
package com.jaldero.ui.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldero.R;
import com.jaldero.cmn.AccountSecurity;
import com.jaldero.utils.JaldeRoDialog;
import com.jaldero.ws.ForgottenQuestionTask;
import com.jaldero.ws.ServerErrorCallback;
import com.jaldero.ws.TaskCompletedListener;

/**
 * Second password-reset step (LoginActivity code 51): shows the security question and sends the
 * answer to forgotPassword2.json; on success it shows the server's message and returns to login.
 */
public class ForgottenQuestionFragment extends Fragment implements TaskCompletedListener, ServerErrorCallback {

    private static final String ARG_QUESTION = "question";
    private static final String ARG_EMAIL = "email";

    private EditText mEdtAnswer;

    /**
     * The arguments bundle is the only place this fragment reads the question and e-mail from, so
     * it must be created through this factory.
     */
    public static ForgottenQuestionFragment getInstance(String question, String email) {
        ForgottenQuestionFragment fragment = new ForgottenQuestionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_QUESTION, question);
        args.putString(ARG_EMAIL, email);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forgotten_question, container, false);
        TextView txtSecurityQuestion = view.findViewById(R.id.txtSecurityQuestion);
        mEdtAnswer = view.findViewById(R.id.edtAnswer);
        Button btnContinue = view.findViewById(R.id.btnContinue);
        // Reads the arguments without a null check, which relies on getInstance having set them.
        txtSecurityQuestion.setText(getArguments().getString(ARG_QUESTION));
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAnswer();
            }
        });
        return view;
    }

    private void sendAnswer() {
        String answer = mEdtAnswer.getText().toString().trim();
        // The answer is trimmed first, so a blank answer is rejected before any request.
        if (answer.equals("")) {
            mEdtAnswer.setError(getString(R.string.error_cannot_be_empty));
            return;
        }
        AccountSecurity accountSecurity = new AccountSecurity();
        // The e-mail comes from the arguments, not from an input, so it is the one the first step
        // sent.
        accountSecurity.setEmail(getArguments().getString(ARG_EMAIL));
        accountSecurity.setAnswer(answer);
        // Unlike the e-mail step, this task receives no preferences.
        new ForgottenQuestionTask(getActivity(), getActivity(), this, this).execute(accountSecurity);
    }

    @Override
    public void onTaskCompleted(AsyncTask task) {
        if (task instanceof ForgottenQuestionTask) {
            // OK closes both reset steps and shows the login screen again.
            JaldeRoDialog.showDialog(((ForgottenQuestionTask) task).message, getActivity(), new JaldeRoDialog.OnJaldeRoDialogHiddenListener() {
                @Override
                public void onDialogHidden(DialogInterface dialog) {
                    // A null name with POP_BACK_STACK_INCLUSIVE pops every entry on the back
                    // stack, not only the top one.
                    getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            });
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
