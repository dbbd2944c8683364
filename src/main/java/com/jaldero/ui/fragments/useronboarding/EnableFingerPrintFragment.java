/*
 * Shows the onboarding screen that offers fingerprint unlock. The factory stores the plan name, an
 * incomplete-account flag and an optional question list. onCreateView creates the preference
 * helper, binds views, reads a stored code from app preferences, and from the arguments decides
 * the progress indicator and fills the plan name and question list. Enabling depends on the host's
 * enrollment check. Skipping turns fingerprint and passcode-at-start off, then opens
 * UpdateAPCAActivity when the stored code is "SAPIO", or else asks the host for its next screen.
 * The host must be a UserOnboardingActivity that is also a BaseActivity.
 */
package com.jaldero.ui.fragments.useronboarding;

import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldero.R;
import com.jaldero.ui.BaseActivity;
import com.jaldero.ui.UpdateAPCAActivity;
import com.jaldero.ui.UserOnboardingActivity;
import com.jaldero.utils.Analytics;
import com.jaldero.utils.AppPrefSettings;

import java.util.ArrayList;

public class EnableFingerPrintFragment extends Fragment {

    private static final String ARG_IS_ACCOUNT_INCOMPLETE = "ACCOUNT_INCOMPLETE";
    private static final String ARG_ACTIVATE_GROUP_SELECTED_HEALTH_PLAN_NAME = "SELECTED_HEALTH_PLAN_NAME";
    private static final String ARG_SECURITY_QUESTIONS_LIST = "SECURITY_QUESTIONS_LIST";
    private String health_Plan_Name;
    private ArrayList<String> mQuestionsArrayList;
    @BindView(R.id.introFingerPrintImage)
    ImageView introFingerPrintImage;
    @BindView(R.id.pageIndicator_first_dot_enabled)
    ImageView pageIndicator;
    private AppPrefSettings session;
    /**
     * Empty until onCreateView reads preferences, so the code tests in skipFingerPrint fail rather
     * than throw if it was never loaded.
     */
    private String ocrCode = "";
    private SharedPreferences appPreferences;

    /**
     * A null list is not stored, so onCreateView leaves mQuestionsArrayList null.
     */
    public static EnableFingerPrintFragment getInstance(String selectedHealthPlanName, ArrayList<String> securityQuestionsList, boolean isAccountIncomplete) {

        EnableFingerPrintFragment instance = new EnableFingerPrintFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ACTIVATE_GROUP_SELECTED_HEALTH_PLAN_NAME, selectedHealthPlanName);
        args.putBoolean(ARG_IS_ACCOUNT_INCOMPLETE, isAccountIncomplete);
        if (securityQuestionsList != null)
            args.putStringArrayList(ARG_SECURITY_QUESTIONS_LIST, securityQuestionsList);
        instance.setArguments(args);
        return instance;

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_enable_finger_print, container, false);
        // session, ocrCode, the plan name and the questions are all set in onCreateView, so both
        // click handlers rely on the view having been created first.
        session = new AppPrefSettings(getActivity());
        ButterKnife.bind(this, rootView);
        applyIcon(introFingerPrintImage, R.drawable.ic_android_fingerprint);
        applyIcon(pageIndicator, R.drawable.ic_2_step_progress_bar_1_2);
        ((UserOnboardingActivity) getActivity()).hideSoftKeyboard();
        appPreferences = ((BaseActivity) getActivity()).getAppPreferences();
        // A missing key yields the empty default, so ocrCode is non-null for the comparisons
        // below.
        ocrCode = appPreferences.getString("create_account_server_JaldeRoCode", "");
        if (getArguments() != null) {
            // The indicator shows only for an incomplete account whose code is not "SAPIO" (case
            // ignored): for example, incomplete with an empty code shows it, incomplete with
            // "sapio" hides it, and a complete account hides it whatever the code.
            if (!getArguments().getBoolean(ARG_IS_ACCOUNT_INCOMPLETE, false)) {
                pageIndicator.setVisibility(View.GONE);
            } else {
                pageIndicator.setVisibility(View.VISIBLE);
                if (!ocrCode.equals("") && ocrCode.equalsIgnoreCase("SAPIO")) {
                    pageIndicator.setVisibility(View.GONE);
                }
            }
            if (getArguments().getStringArrayList(ARG_SECURITY_QUESTIONS_LIST) != null)
                mQuestionsArrayList = getArguments().getStringArrayList(ARG_SECURITY_QUESTIONS_LIST);
            health_Plan_Name = getArguments().getString(ARG_ACTIVATE_GROUP_SELECTED_HEALTH_PLAN_NAME);
        }
        Analytics.trackScreen(getActivity(), "New User On Boarding Enable Finger-Print Screen");
        return rootView;
    }

    void applyIcon(ImageView imageView, int drawableResId) {
        imageView.setImageResource(drawableResId);
    }

    @OnClick(R.id.btn_enable_fingerPrint)
    public void enableFingerPrint() {
        // When the host reports no enrolled fingerprint nothing happens; otherwise login settings
        // are posted first and the fingerprint preference is saved after.
        if (((UserOnboardingActivity) getActivity()).checkFingerPrintEnrolled()) {
            ((UserOnboardingActivity) getActivity()).postLoginSettings(false, true);
            session.setFingerPrint(true);
        }
    }

    @OnClick(R.id.btn_skip_enable_fingerPrint)
    public void skipFingerPrint() {
        // Any exception, such as a failed host cast, is printed and swallowed, and the click then
        // does nothing further.
        try {
            session.setFingerPrint(false);
            ((UserOnboardingActivity) getActivity()).getAppPreferences().edit().putBoolean("PASSCODE_ENABLED_BEGINNING", false).apply();
            // This is the same code test used for the indicator, so a "SAPIO" account bypasses the
            // host's next screen and goes straight to UpdateAPCAActivity, finishing the host.
            if (!ocrCode.equals("") && ocrCode.equalsIgnoreCase("SAPIO")) {
                Intent updateAPCAIntent = new Intent(getActivity(), UpdateAPCAActivity.class);
                updateAPCAIntent.putExtra("Activated_Health_Plan_Name", health_Plan_Name);
                if (mQuestionsArrayList != null) {

                    updateAPCAIntent.putStringArrayListExtra("securityQuestionsList", mQuestionsArrayList);
                }
                startActivity(updateAPCAIntent);
                getActivity().finish();
            } else {
                ((UserOnboardingActivity) getActivity()).showNextScreen();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
