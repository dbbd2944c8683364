/*
 * Collects a code typed by the user, sends it for lookup through HealthPlanByCodeTask, and on a
 * valid answer stores the returned plans and asks the activity to change fragment. A text watcher
 * enables the continue button once the text has three characters; a click checks the trimmed text
 * again and sends the request only when the network is connected. Results return through the
 * HealthPlanByCodeInterface and error callbacks, where failures clear the field, show an
 * invalid-code error and disable the button. On success the plans are passed to
 * session.setHealthPlanList and also written as text to preferences under keys chosen by the
 * createAccount flag.
 */
package com.jaldero.ui.fragments.selfpopgroupcreate;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldero.R;
import com.jaldero.cmn.OCRCode;
import com.jaldero.entity.getHealthPlans.GetHealthPlans;
import com.jaldero.entity.getHealthPlans.HealthPlansByCodeResponse;
import com.jaldero.interfaces.restCallBack.HealthPlanByCodeInterface;
import com.jaldero.restService.HealthPlanByCodeTask;
import com.jaldero.ui.ActivationActivity;
import com.jaldero.ui.BaseActivity;
import com.jaldero.utils.Analytics;
import com.jaldero.utils.AppPrefSettings;
import com.jaldero.utils.LogHelper;
import com.jaldero.utils.NetworkUtils;
import com.jaldero.ws.ServerErrorCallback;
import com.jaldero.ws.TaskCompletedListener;

import java.util.List;

public class SPGJaldeRoCodeCaptureFragment extends Fragment implements TaskCompletedListener, ServerErrorCallback, TextView.OnEditorActionListener, HealthPlanByCodeInterface {

    private SharedPreferences appPreferences;
    private AppPrefSettings session;
    /**
     * Bundle key that getInstance writes and onCreate reads.
     */
    private static final String ARG_PROFILE_ID = "PROFILE_ID";

    @BindView(R.id.edtOCRCode_activation)
    EditText edtOCRCode;
    @BindView(R.id.btnContinue)
    Button btnContinue;

    /**
     * Replaced on each request and read in onHealthPlanByCodeSuccess, so the stored code is the
     * one that was sent; it is null before the first request.
     */
    private OCRCode ocrCode;
    private long profileId;

    public static SPGJaldeRoCodeCaptureFragment getInstance(long id) {
        SPGJaldeRoCodeCaptureFragment fragment = new SPGJaldeRoCodeCaptureFragment();

        Bundle args = new Bundle();
        args.putLong(ARG_PROFILE_ID, id);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            if (getArguments().containsKey(ARG_PROFILE_ID)) {
                profileId = getArguments().getLong(ARG_PROFILE_ID);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Preferences must be set here, before any success callback writes to them.
        appPreferences = ((BaseActivity) getActivity()).getAppPreferences();
        initListeners(view);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_sg_jaldero_activation_code, container, false);
        ButterKnife.bind(this, rootView);
        session = new AppPrefSettings(getActivity());

        ((ActivationActivity) (getActivity())).hideSoftKeyboard();
        return rootView;
    }

    // Text change listener for the code field
    private void initListeners(View view) {
        // Button state is re-evaluated after every edit; until the first edit it keeps whatever
        // state the layout gives it.
        edtOCRCode.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                isValidOCRCode(s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });

    }

    @OnClick(R.id.btnContinue)
    public void onContinues(View v) {
        Analytics.trackEvent(v.getContext(), "UX", "button_press", "Activate to Self Pop Group");
        hideSoftKeyboard();

        if (areFieldsValid())
            requestOCR();
    }

    private void isValidOCRCode(String code) {
        // This check uses the untrimmed text, so "  a" enables the button. areFieldsValid trims it
        // to "a" and rejects it when the button is clicked.
        if (!TextUtils.isEmpty(code) && code.length() >= 3) {
            btnContinue.setEnabled(true);
            // The enabled state restores the default button drawable; the disabled state replaces
            // it with a flat colour.
            btnContinue.setBackgroundDrawable(ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.btn_default_holo_light));
        } else {
            btnContinue.setEnabled(false);
            btnContinue.setBackgroundColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.disable_btn));
        }
    }

    private void hideSoftKeyboard() {
        View view = getView().findFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Returns true only when the trimmed text has at least three characters, so "ab" fails and
     * "abc" passes. Both failure branches show the same message.
     */
    private boolean areFieldsValid() {
        boolean isFieldsValid = false;

        if (edtOCRCode.getText().toString().trim().equals("")) {
            edtOCRCode.setHintTextColor(getResources().getColor(R.color.red));
            edtOCRCode.setError(getString(R.string.error_cannot_be_empty));
        } else if (edtOCRCode.getText().toString().trim().length()<3) {
            edtOCRCode.setHintTextColor(getResources().getColor(R.color.red));
            edtOCRCode.setError(getString(R.string.error_cannot_be_empty));
        } else
            isFieldsValid = true;

        return isFieldsValid;
    }

    @Override
    public void onTaskCompleted(AsyncTask task) {

    }

    @Override
    public void onServiceError(String error) {
        // The field is set only once views are bound, so it is checked before the error is shown.
        if (edtOCRCode != null) {
            showValidError();
        }
    }

    @Override
    public void onServerError() {

    }

    @Override
    public boolean onEditorAction(TextView v, int i, KeyEvent keyEvent) {
        onOCREvent();
        // Returning false leaves the editor action unconsumed, so the default handling still runs.
        return false;
    }

    private void onOCREvent() {

    }

    private void requestOCR() {
        ocrCode = new OCRCode();
        // The code is trimmed before it is sent, and the checks in areFieldsValid also run on the
        // trimmed text.
        ocrCode.code = edtOCRCode.getText().toString().trim();

        // Without a connection no request is made, and the stored code object is left with the new
        // value.
        if (NetworkUtils.isConnected(getActivity())) {
            // Send to API server.
            new HealthPlanByCodeTask(getActivity(), ocrCode, this, false, -1L).getHealthPlanByCode();
        } else {
            Toast.makeText(getActivity(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onServerError(String error) {
        if (edtOCRCode != null) {
            showValidError();
        }
    }

    /**
     * Clearing the text also fires the text watcher with an empty string.
     */
    private void showValidError() {
        edtOCRCode.setHintTextColor(getResources().getColor(R.color.red));
        edtOCRCode.setError(getString(R.string.error_invalid_jaldero_code));
        edtOCRCode.setText("");
        if (btnContinue != null) {
            btnContinue.setEnabled(false);
            btnContinue.setBackgroundColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.disable_btn));
        }
    }

    @Override
    public void onHealthPlanByCodeSuccess(HealthPlansByCodeResponse getHealthPlans, boolean createAccount, long profileId) {
        // Success requires a non-null plans object whose isValid text parses as true.
        // Boolean.parseBoolean accepts only "true" in any case, so null or other text takes the
        // failure branch.
        if (getHealthPlans.getGetHealthplans() != null && Boolean.parseBoolean(getHealthPlans.getGetHealthplans().getResult().getIsValid())) {
            GetHealthPlans healthplans = getHealthPlans.getGetHealthplans();

            List healthPlanList = getHealthPlans.getGetHealthplans().getHealthplans();
            LogHelper.e("Total healthPlanList " + healthPlanList.size());
            String healthPlanString = healthPlanList.toString();

            LogHelper.e("Total healthPlanString " + healthPlanString);
            LogHelper.d("getHealthPlanByCode Success");

            SharedPreferences.Editor editor = appPreferences.edit();
            // The profileId parameter shadows the field. With createAccount true and profile 5,
            // the keys are activate_group_server_JaldeRoCode5 and
            // activate_group_server_healthplans5; with true and -1, neither branch writes
            // anything.
            if (!createAccount) {
                editor.putString("create_account_server_JaldeRoCode", ocrCode.code);
                editor.putString("create_account_server_healthplans", healthPlanString);
            } else if (profileId != -1) {
                editor.putString("activate_group_server_JaldeRoCode"+profileId, ocrCode.code);
                editor.putString("activate_group_server_healthplans"+profileId, healthPlanString);
            }
            // The plans go to the session whether or not any preference key was written, and apply
            // then persists the edits.
            session.setHealthPlanList(healthplans);
            editor.apply();

            /*
                Navigate on next screen
             */
            ((ActivationActivity) (getActivity())).changeFragment(122);

        } else {
            // The failure branch stays on this screen; only a valid response navigates.
            LogHelper.d("getHealthPlanByCode failure");
            // The server's message is shown only when a plans object came back; a null one goes
            // straight to the field error.
            if (getHealthPlans.getGetHealthplans() != null) {
                Toast.makeText(getActivity(), getHealthPlans.getGetHealthplans().getResult().getMessage(), Toast.LENGTH_SHORT).show();
            }
            showValidError();
        }

    }

    @Override
    public void onHealthPlanByCodeFailure(String message) {
        // The toast shows whatever message the task supplied before the field is reset.
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        if (edtOCRCode != null) {
            showValidError();
        }
    }

    @Override
    public void onHealthPlanByCodeFailure() {

    }
}
