/*
 * Lets the user pick a health plan from a list held by AppPrefSettings and activate it for the
 * profile id passed in the arguments. onCreate reads the id, onCreateView binds views and creates
 * the session, and onViewCreated fetches preferences and fills the spinner, so initView relies on
 * both earlier steps. Pressing activate validates the selection, saves the plan id and name under
 * keys suffixed with the profile id, and starts SelfPopToGroupTask with the account id, token and
 * stored plan id. The task answers through the callback methods, which variously dismiss the
 * activity's loading dialog, show a warning, or mark the account as a group account and show a
 * congratulations dialog.
 */
package com.jaldero.ui.fragments.selfpopgroupcreate;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.GsonBuilder;
import com.jaldero.R;
import com.jaldero.cmn.Account;
import com.jaldero.cmn.Login;
import com.jaldero.entity.getHealthPlans.HealthPlanDetails;
import com.jaldero.interfaces.restCallBack.SelfToGroupInterface;
import com.jaldero.restService.SelfPopToGroupTask;
import com.jaldero.ui.ActivationActivity;
import com.jaldero.ui.BaseActivity;
import com.jaldero.utils.Analytics;
import com.jaldero.utils.AppPrefSettings;
import com.jaldero.utils.UserManager;
import com.jaldero.utils.adapters.NothingSelectedSpinnerAdapter;
import com.jaldero.ws.ServerErrorCallback;
import com.jaldero.ws.TaskCompletedListener;

import java.util.ArrayList;
import java.util.List;

public class SPGHealthPlanListingFragment extends Fragment implements TaskCompletedListener, ServerErrorCallback, SelfToGroupInterface {
    /**
     * Bundle key that getInstance writes and onCreate reads back.
     */
    private static final String ARG_PROFILE_ID = "PROFILE_ID";

    private SharedPreferences appPreferences;
    private AppPrefSettings session;
    /**
     * Assigned in initView; it is never null after that, because getHealthPlans returns an empty
     * list instead of null.
     */
    List<HealthPlanDetails> mHealthplanList;
    @BindView(R.id.spHealthPlan)
    Spinner spHealthPlan;
    /**
     * Spinner position captured on a validated activate click. It is -1 until then, and
     * onSelfToGroupSuccess re-saves the plan only when it is not -1.
     */
    private int postition = -1;

    /**
     * Stays 0 when the arguments lack the key, while the checks in getHealthPlans and
     * onActivateGroup compare against -1.
     */
    private long profileId;

    /**
     * Puts the id into the arguments Bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static SPGHealthPlanListingFragment getInstance(long id) {
        SPGHealthPlanListingFragment fragment = new SPGHealthPlanListingFragment();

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
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_sg_healthplan_listing, container, false);
        ButterKnife.bind(this, rootView);
        // Created here, before onViewCreated runs initView; it later supplies the account id and
        // token for the request.
        session = new AppPrefSettings(getActivity());

        ((ActivationActivity) (getActivity())).hideSoftKeyboard();
        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The hosting activity must be a BaseActivity. The preferences must be set before any
        // click or callback writes to them.
        appPreferences = ((BaseActivity) getActivity()).getAppPreferences();
        initView();
    }

    private void initView() {

        mHealthplanList = getHealthPlans();

        // With an empty list the spinner gets no adapter and only a toast is shown, so a later
        // activate click fails validation.
        if (mHealthplanList != null && mHealthplanList.size() > 0) {
            ArrayAdapter mAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, mHealthplanList);
            mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // The plain adapter is wrapped in NothingSelectedSpinnerAdapter, with a separate row
            // layout for the no-selection state.
            spHealthPlan.setAdapter(new NothingSelectedSpinnerAdapter(mAdapter, R.layout.health_spinner_row_nothing_selected, getActivity()));
            // Restores the remembered position without animation; on the first display the
            // position is -1.
            spHealthPlan.setSelection(postition,false);
        } else {
            Toast.makeText(getActivity(), getString(R.string.error_health_plan_not_loaded), Toast.LENGTH_LONG).show();
        }
    }

    @OnClick(R.id.btn_activate_self_pop_group)
    public void onActivateGroup(View v) {
        Analytics.trackEvent(v.getContext(), "UX", "button_press", "Activate to Self Pop Group");
        hideSoftKeyboard();

        // Nothing is saved or sent unless the spinner has a selected item.
        if (areFieldsValid()) {
            postition = spHealthPlan.getSelectedItemPosition();
            HealthPlanDetails selectedHealthPlan= (HealthPlanDetails) spHealthPlan.getSelectedItem();
            // For profile 7 and plan 42, this writes Activated_Health_Plan_Id_Long7 = 42,
            // Activated_Health_Plan_Id7 = "42", and the plan name under
            // Activated_Health_Plan_Name7.
            if (profileId!=-1) {
                //Save the health plan id for this setup
                appPreferences.edit().putLong("Activated_Health_Plan_Id_Long"+profileId, selectedHealthPlan.getId()).apply();
                appPreferences.edit().putString("Activated_Health_Plan_Id"+profileId, String.valueOf(selectedHealthPlan.getId())).
                        putString("Activated_Health_Plan_Name"+profileId, selectedHealthPlan.getName()).apply();
            }

            // The request sends the string read back from preferences. When profileId is -1 the
            // save above is skipped, so this returns whatever was stored earlier under that key,
            // or an empty string.
            String activatedPlanId= appPreferences.getString("Activated_Health_Plan_Id"+profileId, "");
            new SelfPopToGroupTask(getActivity(), appPreferences, this, session.getAccountDeatils().getAccountId(), session.getAccountDeatils().getToken(), activatedPlanId).activateSelfPopGroupTask();
        }
    }

    /**
     * Returns true only when the spinner has a selected item. Otherwise it shows an error in red
     * on the selected view, or on the first child when an adapter is set, and returns false.
     */
    private boolean areFieldsValid() {
        boolean isValid = false;
        if (spHealthPlan.getSelectedItem() == null) {
            if(spHealthPlan.getSelectedView()!=null) {
                ((TextView) spHealthPlan.getSelectedView()).setError(getResources().getString(R.string.error_cannot_be_empty));
                ((TextView) spHealthPlan.getSelectedView()).setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
            } else if(spHealthPlan.getAdapter()!= null){
                ((TextView) spHealthPlan.getChildAt(0)).setError(getResources().getString(R.string.error_cannot_be_empty));
                ((TextView) spHealthPlan.getChildAt(0)).setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
            }

        }else{
            isValid = true;
        }
        return isValid;
    }

    /**
     * Takes the plans from the shared AppPrefSettings instance. It returns an empty list when
     * profileId is -1, when no list is stored, or when the stored list has no plans, so callers
     * never receive null.
     */
    private List<HealthPlanDetails> getHealthPlans() {
        new GsonBuilder().create();
        List<HealthPlanDetails> mHealthPlanList = null;
        if (profileId!=-1 && AppPrefSettings.getInstance().getHealthPlanList() != null) {
            mHealthPlanList = AppPrefSettings.getInstance().getHealthPlanList().getHealthplans();
        }

        if (mHealthPlanList == null) {
            return new ArrayList<>();
        }
        return mHealthPlanList;
    }

    /**
     * Hides the keyboard for the focused view inside this fragment; with no focused view it does
     * nothing.
     */
    private void hideSoftKeyboard() {
        View view = getView().findFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The dialog cannot be cancelled by back or outside touches; only its OK button closes it.
     */
    private void showWarning(String errorMsg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(errorMsg)
                .setCancelable(false)
                .setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    @Override
    public void onServerError() {
    }

    @Override
    public void onServiceError(String error) {

    }

    /**
     * Closes the activity's loading dialog before showing the server message.
     */
    @Override
    public void onServerError(String error) {
        ((ActivationActivity) getActivity()).dismissLoadingDialog();
        showWarning(error);
    }

    /**
     * Only dismisses the loading dialog; the outcome itself arrives through the
     * SelfToGroupInterface callbacks.
     */
    @Override
    public void onTaskCompleted(AsyncTask task) {
        ((ActivationActivity) getActivity()).dismissLoadingDialog();
    }

    @Override
    public void onSelfToGroupSuccess() {
        // Re-saves the plan only after a validated click has set the position, and only when the
        // spinner's current plan id equals the stored id parsed as a long.
        if(postition!=-1){
            HealthPlanDetails selectedHealthPlan = (HealthPlanDetails) spHealthPlan.getSelectedItem();
            if (selectedHealthPlan.getId()==Long.parseLong(appPreferences.getString("Activated_Health_Plan_Id"+profileId, ""))){
                //Save the health plan id for this setup
                appPreferences.edit().putLong("Activated_Health_Plan_Id_Long"+profileId, selectedHealthPlan.getId()).apply();
                appPreferences.edit().putString("Activated_Health_Plan_Id"+profileId, String.valueOf(selectedHealthPlan.getId())).
                        putString("Activated_Health_Plan_Name"+profileId, selectedHealthPlan.getName()).apply();
            }
        }

        Login loggedinUser = UserManager.getSavedUser(appPreferences);
        Account account = UserManager.getSavedAccount(appPreferences);
        // The group type is written under "accountType". When a saved user and account exist, the
        // user is also re-saved through UserManager.saveUser with the account's token, id and
        // flags, the literal true in one argument position, and the new type.
        String accountType = getString(R.string.account_type_group);
        appPreferences.edit().putString("accountType", accountType).apply();
        if (account != null && loggedinUser != null) {
            UserManager.saveUser(appPreferences, loggedinUser, account.getToken(), account.getAccountId(), account.isPremium(), account.isHasNotifications(), account.isAutopop(), true, account.getProfileNotifications(), account.getHelpMenuLink(), account.getHelpMenuLink(),accountType);
        }

        ((ActivationActivity) getActivity()).showCongratulationsDialog();
    }

    @Override
    public void onSelfToGroupFailure(String errorMessage) {
        showWarning(errorMessage);
    }

    @Override
    public void onSelfToGroupFailure() {

    }
}
