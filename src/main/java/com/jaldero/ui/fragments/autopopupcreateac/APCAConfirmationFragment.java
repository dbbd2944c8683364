/*
 * Shows the last screen of account creation, where the user can go on to login or request the
 * confirmation email again. The continue button and the back key both call CallLoginScreen, which
 * starts LoginActivity in a fresh task. Resend builds a new ResendConfirmationLink and request
 * from the stored account owner id and the decrypted remembered email. It then asks the user to
 * confirm that address, or prompts for one when none is stored or the user declines. Either path
 * ends in CallResendConfirmationEmail, and the callback methods show a closing dialog on success
 * or a warning on failure.
 */
package com.jaldero.ui.fragments.autopopupcreateac;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldero.R;
import com.jaldero.cmn.ResendConfirmationLink;
import com.jaldero.entity.resendConfirmationEmail.ResendConfirmationEmailRequest;
import com.jaldero.interfaces.restCallBack.ResendConfirmationInterface;
import com.jaldero.restService.ResendConfirmationEmailTask;
import com.jaldero.ui.BaseActivity;
import com.jaldero.ui.CreateAccountActivity;
import com.jaldero.ui.LoginActivity;
import com.jaldero.utils.Analytics;
import com.jaldero.utils.DialogUtils;
import com.jaldero.utils.EncryptionUtils;
import com.jaldero.utils.LogHelper;
import com.jaldero.utils.Utility;
import com.jaldero.ws.ResendConfirmationLinkTask;
import com.jaldero.ws.ServerErrorCallback;
import com.jaldero.ws.TaskCompletedListener;

public class APCAConfirmationFragment extends Fragment implements TaskCompletedListener,
        ServerErrorCallback, TextView.OnEditorActionListener,ResendConfirmationInterface
{
    /**
     * Set in onViewCreated and read by resend to get the account owner id.
     */
    private SharedPreferences appPreferences;

    @BindView(R.id.btnResend) Button btnResend;
    @BindView(R.id.btnContinue) Button btnContinue;
    @BindView(R.id.tvLink) TextView tvLink;

    /**
     * Both are recreated on every resend call; the dialogs and CallResendConfirmationEmail use
     * whatever resend last assigned.
     */
    ResendConfirmationLink model;
    ResendConfirmationEmailRequest confirmationEmailRequest;

    public static APCAConfirmationFragment getInstance()
    {
        return new APCAConfirmationFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        appPreferences = ((BaseActivity) getActivity()).getAppPreferences();
        // The root view must be focusable and focused to receive key events, otherwise the back
        // listener below never fires.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Consuming the key sends the user to login instead of back to an earlier creation
                // step.
                if (keyCode == KeyEvent.KEYCODE_BACK) { 	//  back key has been pressed
                    CallLoginScreen();
                    return true;
                }
                return false;
            }
        } );
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_apca_confirmation, container, false);
        ButterKnife.bind(this, view);
        setLikeEmail();

        ((CreateAccountActivity) getActivity()).hideSoftKeyboard();

        Analytics.trackScreen(getActivity(), "Create Auto Popup Confirmation Screen");
        return view;
    }
    private void onOCREvent(){
    }
    private void setLikeEmail()
    {
        String messageText = getString(R.string.apca_support_msg);
        SpannableString spannableString = new SpannableString(messageText);
        ClickableSpan clickableSpan = new ClickableSpan()
        {
            @Override
            public void onClick(View widget)
            {
                Utility.CallEmailIntent(getActivity(), getString(R.string.support_email),"","");
            }

            @Override public void updateDrawState(TextPaint ds)
            {
                super.updateDrawState(ds);
                ds.setColor(0xffffffff);
                ds.setUnderlineText(true);
            }
        };
        // The span starts at offset 8 and ends right after the first occurrence of the support
        // address; with the address at index 20 and 17 characters long, characters 8 through 36
        // become one white, underlined link.
        spannableString.setSpan(clickableSpan, 8, messageText.indexOf(getString(R.string.support_email)) + getString(R.string.support_email).length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvLink.setText(spannableString);
        // LinkMovementMethod is what lets the ClickableSpan react to taps; setting the text alone
        // would leave it inert.
        tvLink.setMovementMethod(LinkMovementMethod.getInstance());
        tvLink.setHighlightColor(0xff0000ff);
    }

    @OnClick(R.id.btnContinue)
    public void createAccount()
    {
        CallLoginScreen();
    }

    private void CallLoginScreen(){
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        // NEW_TASK with CLEAR_TASK starts login in a cleared task, so back cannot return into
        // account creation; finish also ends this activity explicitly.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    @OnClick(R.id.btnResend)
    public void resend()
    {
        model = new ResendConfirmationLink();
        confirmationEmailRequest = new ResendConfirmationEmailRequest();

        // A missing id falls back to 0, which is later sent as the string "0".
        long accountOwnerProfileId = appPreferences.getLong("accountOwnerProfileId", 0L);
        SharedPreferences sharedpreferences = getActivity().getSharedPreferences("SP_to_remember_credentials", Context.MODE_PRIVATE);
        String enemail = sharedpreferences.getString("account", "");

        String email="";
        // Decryption runs only for a non-empty stored value; otherwise email stays empty and the
        // manual entry dialog is shown.
        if (!enemail.equalsIgnoreCase("")) {
            email = EncryptionUtils.decrypt(enemail);
        }


        if (!TextUtils.isEmpty(email)) {

            model.setEmail(email);

            // The account id is set only on this branch, so a request whose address comes solely
            // from the manual dialog carries no account id.
            model.setaccountId(String.valueOf(accountOwnerProfileId));

            confirmationEmailRequest.setAccountId(String.valueOf(accountOwnerProfileId));
            confirmationEmailRequest.setEmail(email);


            DialogUtils.AlertWithYesNo(getActivity(),
                    String.format(
                            getString(R.string.prompt_resentConfirmationlink),
                            email), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which)
                        {
                            // Any button value other than the positive one opens the manual email
                            // dialog instead of sending.
                            if (which == DialogInterface.BUTTON_POSITIVE)
                            {
                                CallResendConfirmationEmail();
                            }
                            else
                            {
                                captureEmailAccountDialog();
                            }
                            LogHelper.i("Which Values");
                        }
                    });
        }
        else
        {
            captureEmailAccountDialog();

        }

    }
    private void CallResendConfirmationEmail() {
        // Passes this fragment, which implements ResendConfirmationInterface, as the listener,
        // together with the request resend last built.
        new ResendConfirmationEmailTask(getActivity(), confirmationEmailRequest, this).resendConfirmationEmail();
    }
    private void hideSoftKeyboard()
    {
        // Uses whichever view inside this fragment holds focus; when none does, nothing happens.
        View view = getView().findFocus();
        if (view != null)
        {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onTaskCompleted(AsyncTask result)
    {
        // Only results that are ResendConfirmationLinkTask instances are handled; other finished
        // tasks are ignored.
        if (result instanceof ResendConfirmationLinkTask){
            ((BaseActivity) getActivity()).dismissLoadingDialog();
            showConfirmDialog(getString(R.string.apca_resent_email_confirmation));
        }
    }

    @Override
    public boolean onEditorAction(TextView view, int i, KeyEvent keyEvent)
    {

        // Returning false leaves the editor action to the default handling.
        onOCREvent();
        return false;
    }

    /**
     * The loading dialog is dismissed first, then the confirmation dialog is shown; closing it
     * leads to login.
     */
    @Override
    public void onResendConfirmationSuccess() {
        ((BaseActivity) getActivity()).dismissLoadingDialog();
        showConfirmDialog(getString(R.string.apca_resent_email_confirmation));

    }

    @Override
    public void onResendConfirmationFailure(String message) {
        // A null or empty message falls back to the invalid email text.
        showWarning(TextUtils.isEmpty(message) ? getString(R.string.invalid_email) : message);
    }

    @Override
    public void onResendConfirmationFailure() {

    }



    @Override
    public void onServiceError(String message) {
    }

    @Override
    public void onServerError()
    {
    }

    @Override
    public void onServerError(String message)
    {
        // Uses the same fallback text as the resend failure callback.
        showWarning(TextUtils.isEmpty(message) ? getString(R.string.invalid_email) : message);
    }

    private void showWarning(String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Not cancelable, so the user has to press OK to close it.
        builder.setMessage(message).setCancelable(false).setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void showConfirmDialog(String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message).setCancelable(false).setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                dialog.dismiss();
                // Uses the same flags as CallLoginScreen, so login opens in a new, cleared task.
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void captureEmailAccountDialog()
    {
        AlertDialog.Builder alert;

        alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(getString(R.string.Resend_confirm_email));
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Passing the fragment's view with attachToRoot false only supplies layout parameters; the
        // dialog owns the inflated view.
        final View view = inflater.inflate(R.layout.dialog_input_email, (ViewGroup) getView(), false);
        final EditText input = (EditText) view.findViewById(R.id.email);
        alert.setView(view);

        alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                // The dialog closes first, then the typed address replaces the email on the model
                // before the request is updated and sent.
                dialog.dismiss();
                model.setEmail(input.getText().toString());
                // the request is what gets sent, so it must carry the entered address
                confirmationEmailRequest.setEmail(input.getText().toString());
                hideSoftKeyboard();
                CallResendConfirmationEmail();
            }
        });
        alert.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                dialog.cancel();
            }
        });

        alert.show();
    }
}
