package com.jaldero.ui.fragments.autopopupcreateac;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldero.R;
import com.jaldero.cmn.OCRCode;
import com.jaldero.entity.getHealthPlans.GetHealthPlans;
import com.jaldero.entity.getHealthPlans.HealthPlansByCodeResponse;
import com.jaldero.interfaces.restCallBack.HealthPlanByCodeInterface;
import com.jaldero.restService.HealthPlanByCodeTask;
import com.jaldero.ui.BaseActivity;
import com.jaldero.ui.CreateAccountActivity;
import com.jaldero.utils.AppPrefSettings;
import com.jaldero.utils.JaldeRoUtils;
import com.jaldero.utils.NetworkUtils;

/**
 * First step of sign-up (code 108 in CreateAccountActivity). It takes the JaldeRo code, looks up
 * the code's health plans on the server, stores the code and the plans (as JSON) under the
 * create_account_* keys that the plan listing and account steps read, and moves on to the plan
 * listing (109); its link leads to the sign-up without a code (106). It is the sign-up twin of
 * SPGJaldeRoCodeCaptureFragment.
 */
public class APCAJaldeRoCodeCaptureFragment extends Fragment implements HealthPlanByCodeInterface {

    @BindView(R.id.edtOCRCode)
    EditText edtOCRCode;
    @BindView(R.id.btnContinue)
    Button btnContinue;

    private SharedPreferences appPreferences;
    private AppPrefSettings session;
    private OCRCode ocrCode;

    public static APCAJaldeRoCodeCaptureFragment getInstance() {
        return new APCAJaldeRoCodeCaptureFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apca_jaldero_code, container, false);
        ButterKnife.bind(this, view);
        session = new AppPrefSettings(getActivity());
        ((CreateAccountActivity) getActivity()).hideSoftKeyboard();
        // Without a code the plain sign-up (106) makes a self account.
        view.findViewById(R.id.txtNoCode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CreateAccountActivity) getActivity()).changeFragment(106);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        appPreferences = ((BaseActivity) getActivity()).getAppPreferences();
    }

    @OnClick(R.id.btnContinue)
    public void onContinue() {
        hideSoftKeyboard();
        // Same rule as the activation screen: at least 3 characters.
        if (edtOCRCode.getText().toString().trim().length() < 3) {
            edtOCRCode.setError(getString(R.string.error_cannot_be_empty));
            return;
        }
        ocrCode = new OCRCode();
        ocrCode.code = edtOCRCode.getText().toString().trim();
        if (NetworkUtils.isConnected(getActivity())) {
            new HealthPlanByCodeTask(getActivity(), ocrCode, this, false, -1L).getHealthPlanByCode();
        } else {
            Toast.makeText(getActivity(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    private void hideSoftKeyboard() {
        View view = getView().findFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onHealthPlanByCodeSuccess(HealthPlansByCodeResponse response, boolean isCurrent, long profileId) {
        GetHealthPlans healthPlans = response.getGetHealthplans();
        if (healthPlans != null && Boolean.parseBoolean(healthPlans.getResult().getIsValid())) {
            // APCAHealthPlanListingFragment parses this key with Gson as a list of HealthPlanDetails,
            // and APCAAccountFragment sends the code with the new account.
            appPreferences.edit()
                    .putString("create_account_server_JaldeRoCode", ocrCode.code)
                    .putString("create_account_server_healthplans", JaldeRoUtils.getGsonParser().toJson(healthPlans.getHealthplans()))
                    .apply();
            session.setHealthPlanList(healthPlans);
            ((CreateAccountActivity) getActivity()).changeFragment(109);
        } else {
            if (healthPlans != null) {
                Toast.makeText(getActivity(), healthPlans.getResult().getMessage(), Toast.LENGTH_SHORT).show();
            }
            edtOCRCode.setError(getString(R.string.error_invalid_jaldero_code));
        }
    }

    @Override
    public void onHealthPlanByCodeFailure(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        edtOCRCode.setError(getString(R.string.error_invalid_jaldero_code));
    }

    @Override
    public void onHealthPlanByCodeFailure() {
    }
}
