/*
 * Shows the first onboarding screen, whose one button asks the host UserOnboardingActivity to move
 * on; it keeps no arguments or state.
 */
package com.jaldero.ui.fragments.useronboarding;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldero.R;
import com.jaldero.ui.UserOnboardingActivity;
import com.jaldero.utils.Analytics;

public class GetStartedFragment extends Fragment {

    /**
     * No Bundle is set, so getArguments returns null for this fragment.
     */
    public static GetStartedFragment getInstance() {
        return new GetStartedFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_get_started_new_user, container, false);
        // Binding here only wires the click handler, since the class has no bound view fields.
        ButterKnife.bind(this, rootView);
        ((UserOnboardingActivity) getActivity()).hideSoftKeyboard();
        Analytics.trackScreen(getActivity(), "New User On Boarding Screen Getting Started");


        return rootView;
    }

    /**
     * The handler picks no screen itself; the host's showNextScreenAfterGetStarted decides what
     * follows.
     */
    @OnClick(R.id.btn_get_started)
    public void showPasscodeFragment() {
        ((UserOnboardingActivity) getActivity()).showNextScreenAfterGetStarted();
    }



}
