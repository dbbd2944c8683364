/*
 * Shows the onboarding screen that offers a passcode. The factory stores only an
 * incomplete-account flag, which onCreateView uses to decide whether the progress indicator is
 * visible. Enabling asks the host to switch fragments; skipping records passcode-at-start as off
 * and posts login settings with both flags false. Every host call casts getActivity to
 * UserOnboardingActivity.
 */
package com.jaldero.ui.fragments.useronboarding;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldero.R;
import com.jaldero.ui.UserOnboardingActivity;
import com.jaldero.utils.Analytics;

public class EnablePasscodeFragment extends Fragment {

    private static final String ARG_IS_ACCOUNT_INCOMPLETE = "ACCOUNT_INCOMPLETE";
    @BindView(R.id.introPasscodeImage)
    ImageView introPasscodeImage;
    @BindView(R.id.pageIndicator_first_dot_enabled)
    ImageView pageIndicator;

    /**
     * Unlike the fingerprint screen, no plan name or question list is passed.
     */
    public static EnablePasscodeFragment getInstance(boolean isAccountIncomplete) {
        EnablePasscodeFragment instance = new EnablePasscodeFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_ACCOUNT_INCOMPLETE, isAccountIncomplete);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_new_user_enable_passcode, container, false);
        ButterKnife.bind(this, rootView);
        applyIcon(introPasscodeImage, R.drawable.ic_passcode);
        applyIcon(pageIndicator, R.drawable.ic_2_step_progress_bar_1_2);
        ((UserOnboardingActivity) getActivity()).hideSoftKeyboard();
        if (getArguments() != null) {
            // The indicator is visible only when the account is flagged incomplete; a missing flag
            // reads as false and hides it, and no stored code is consulted here.
            if (!getArguments().getBoolean(ARG_IS_ACCOUNT_INCOMPLETE, false)) {
                pageIndicator.setVisibility(View.GONE);
            } else {
                pageIndicator.setVisibility(View.VISIBLE);
            }
        }
        Analytics.trackScreen(getActivity(), "New User On Boarding Enable Pass-code Screen");

        return rootView;
    }

    void applyIcon(ImageView imageView, int drawableResId) {
        imageView.setImageResource(drawableResId);
    }

    @OnClick(R.id.btn_enable_passcode)
    public void enablePasscode()  {

        // 132 selects the passcode setup screen in the onboarding flow
        ((UserOnboardingActivity) getActivity()).changeFragment(132);
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so
     * later reads in this process already see false when postLoginSettings runs.
     */
    @OnClick(R.id.btn_skip_enable_passcode)
    public void skipPasscode() {
        ((UserOnboardingActivity) getActivity()).getAppPreferences().edit().putBoolean("PASSCODE_ENABLED_BEGINNING", false).apply();
        ((UserOnboardingActivity) getActivity()).postLoginSettings(false, false);
    }


}
