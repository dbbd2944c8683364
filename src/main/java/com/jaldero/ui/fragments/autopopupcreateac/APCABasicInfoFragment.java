/*
 * Collects a first name, last name and insurance ID on one step of an account flow hosted by
 * UpdateAPCAActivity. ButterKnife fills the three EditText fields and routes the continue button
 * to completePersonalInfo. That method validates the fields, writes the trimmed values into the
 * activity's shared APCreateAccount object, then asks the activity to switch to step 114. Both the
 * account object and the step change come from the host activity, so this fragment works only when
 * attached to an UpdateAPCAActivity.
 */
package com.jaldero.ui.fragments.autopopupcreateac;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldero.R;
import com.jaldero.cmn.APCreateAccount;
import com.jaldero.ui.UpdateAPCAActivity;
import com.jaldero.utils.Analytics;

@SuppressWarnings("deprecation")
public class APCABasicInfoFragment extends Fragment
{
    /**
     * Kept public and empty because the platform re-creates fragments through a no-argument
     * constructor; entered data lives in the host activity's account object, not in arguments.
     */
    public APCABasicInfoFragment ()
    {
    }

    @BindView(R.id.btnContinue) Button btnContinue;

    @BindView(R.id.edtFirstName) EditText edtFirstName;
    @BindView(R.id.edtLastName) EditText edtLastName;
    @BindView(R.id.edtInsuranceId) EditText edtInsuranceId;

    public static APCABasicInfoFragment getInstance()
    {
        return new APCABasicInfoFragment();
    }


    @OnClick(R.id.btnContinue)
    public void completePersonalInfo()
    {
        // Nothing is saved and the step does not change unless all three fields pass; saving comes
        // before the switch so the next step sees the new values.
        if (areFieldsValid())
        {
            savePersonalInfo();
            ((UpdateAPCAActivity) getActivity()).changeFragment(114);
        }

    }

    private void savePersonalInfo()
    {
        // The activity's account object is edited in place, so the values carry over to later
        // steps without being returned.
        APCreateAccount patient = ((UpdateAPCAActivity) getActivity()).getAccount();
        patient.setFirstName(edtFirstName.getText().toString().trim());
        patient.setLastName(edtLastName.getText().toString().trim());
        patient.insuranceID = edtInsuranceId.getText().toString().trim();
        // Any group number already stored on the shared account object is cleared each time this
        // step saves.
        patient.groupNumber = null;
    }

    private boolean areFieldsValid()
    {
        // Every field is checked without stopping at the first failure, so all empty fields turn
        // red and get their own error message in one pass.
        boolean valid = true;

        if (edtFirstName.getText().toString().trim().equals(""))
        {
            edtFirstName.setHintTextColor(getResources().getColor(R.color.red));
            edtFirstName.setError(getString(R.string.error_cannot_be_empty));
            valid = false;
        }

        if (edtLastName.getText().toString().trim().equals(""))
        {
            edtLastName.setHintTextColor(getResources().getColor(R.color.red));
            edtLastName.setError(getString(R.string.error_cannot_be_empty));
            valid = false;
        }

        if (edtInsuranceId.getText().toString().trim().equals(""))
        {
            edtInsuranceId.setHintTextColor(getResources().getColor(R.color.red));
            edtInsuranceId.setError(getString(R.string.error_insuranceid));
            valid = false;
        }

        return valid;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_apca_basic_info, container, false);
        // Binding has to happen here, before any click, because completePersonalInfo reads the
        // bound fields.
        ButterKnife.bind(this, view);

        ((UpdateAPCAActivity) getActivity()).hideSoftKeyboard();

        Analytics.trackScreen(getActivity(), "Create Account Personal Info");
        return view;
    }
}
