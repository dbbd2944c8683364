/*
 * Shows the onboarding screen that offers automatic import, and sends the user on to
 * UpdateAPCAActivity whichever button is pressed. The static factory packs the plan name, an
 * optional question list and an activation flag into the arguments Bundle, and onCreate unpacks
 * them into fields. onCreateView inflates and binds the layout, then shows or hides the skip
 * button from the flag. Both click handlers build the same intent, differing in the isAutoimport
 * extra and the question list, then start the activity and finish the host, which must be a
 * UserOnboardingActivity for the keyboard cast to succeed.
 */
package com.jaldero.ui.fragments.useronboarding;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldero.R;
import com.jaldero.ui.UpdateAPCAActivity;
import com.jaldero.ui.UserOnboardingActivity;
import com.jaldero.utils.Analytics;

import java.util.ArrayList;

public class EnableAutoImportFragment extends Fragment {

    private static final String ARG_ACTIVATE_GROUP_SELECTED_HEALTH_PLAN_NAME = "SELECTED_HEALTH_PLAN_NAME";
    private static final String ARG_SECURITY_QUESTIONS_LIST = "SECURITY_QUESTIONS_LIST";
    /**
     * The key text contains a space, but the factory and onCreate both go through this constant,
     * so writes and reads still match.
     */
    private static final String ARG_IS_ACTIVATE_AUTOIMPORT = "ACTIVATE _AUTOIMPORT";
    private String health_Plan_Name;
    private ArrayList<String> mQuestionsArrayList;
    private boolean isActivateAutoimport;

    @BindView(R.id.autoImportImage) ImageView autoImportImage;
    @BindView(R.id.pageIndicator_second_dot_enabled) ImageView pageIndicator;
    @BindView(R.id.btn_skip_enable_auto_import) Button btnSkipAutoimport;


    /**
     * The plan name is stored even when null, while a null question list is left out of the Bundle
     * entirely, so onCreate then leaves mQuestionsArrayList null.
     */
    public static EnableAutoImportFragment getInstance(String selectedHealthPlanName, ArrayList<String> securityQuestionsList,boolean isActivated) {
        EnableAutoImportFragment instance = new EnableAutoImportFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ACTIVATE_GROUP_SELECTED_HEALTH_PLAN_NAME, selectedHealthPlanName);
        if(securityQuestionsList != null)
             args.putStringArrayList(ARG_SECURITY_QUESTIONS_LIST, securityQuestionsList);
        args.putBoolean(ARG_IS_ACTIVATE_AUTOIMPORT,isActivated);
        instance.setArguments(args);
        return instance;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null){
            health_Plan_Name = getArguments().getString(ARG_ACTIVATE_GROUP_SELECTED_HEALTH_PLAN_NAME);
            // When the key is absent the field keeps its current value, which is null on a new
            // instance.
            if(getArguments().getStringArrayList(ARG_SECURITY_QUESTIONS_LIST) != null)
                mQuestionsArrayList = getArguments().getStringArrayList(ARG_SECURITY_QUESTIONS_LIST);
            // A missing key reads as false, which shows the skip button.
            isActivateAutoimport  = getArguments().getBoolean(ARG_IS_ACTIVATE_AUTOIMPORT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_skip_autoimport, container, false);
        // Binding must come before applyIcon and the visibility switch, because those use fields
        // that ButterKnife fills and that are null until then.
        ButterKnife.bind(this, rootView);
        applyIcon(autoImportImage, R.drawable.ic_auto_import_svg);
        applyIcon(pageIndicator, R.drawable.ic_2_step_progress_bar_2_2);
        ((UserOnboardingActivity) getActivity()).hideSoftKeyboard();
        Analytics.trackScreen(getActivity(), "New User On Boarding Enable Med Auto-Import Screen");

        // With the flag true the skip button is GONE and takes no layout space, leaving only the
        // enable path; false makes it visible.
        if (isActivateAutoimport){
            btnSkipAutoimport.setVisibility(View.GONE);
        }else {
            btnSkipAutoimport.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    void applyIcon(ImageView imageView, int drawableResId) {
        imageView.setImageResource(drawableResId);
    }


    @OnClick(R.id.btn_enable_auto_import)
    public void enableMedAutoimport() {
        // This path sends isAutoimport true and never forwards the question list.
        Intent updateAPCAIntent = new Intent(getActivity(), UpdateAPCAActivity.class);
        updateAPCAIntent.putExtra("Activated_Health_Plan_Name", health_Plan_Name);
        updateAPCAIntent.putExtra("isAutoimport",true);

        startActivity(updateAPCAIntent);
        // Finishing the host drops the onboarding activity, so Back from UpdateAPCAActivity does
        // not return to this screen.
        getActivity().finish();
    }


    @OnClick(R.id.btn_skip_enable_auto_import)
    public void skipEnableAutoImport() {
        Intent updateAPCAIntent = new Intent(getActivity(), UpdateAPCAActivity.class);
        updateAPCAIntent.putExtra("Activated_Health_Plan_Name", health_Plan_Name);
        updateAPCAIntent.putExtra("isAutoimport",false);
        // Only the skip path forwards the question list, and only when one was passed to the
        // factory.
        if (mQuestionsArrayList != null)
            updateAPCAIntent.putStringArrayListExtra("securityQuestionsList", mQuestionsArrayList);

        startActivity(updateAPCAIntent);
        getActivity().finish();
    }


}
