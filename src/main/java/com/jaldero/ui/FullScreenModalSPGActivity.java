/*
 * Shows the welcome modal for group users, with content that depends on whether the caller reports
 * a confirmed email. With confirmation it shows a congratulations message naming the group stored
 * for this profile, plus an activate button. Without it, only a warning to enable mail and the
 * close button remain. Both buttons mark the modal as shown under the same per-profile key as
 * FullScreenModalActivity, then open the activation screen or the dashboard and finish.
 */
package com.jaldero.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.jaldero.R;
import com.jaldero.utils.Analytics;

public class FullScreenModalSPGActivity extends BaseActivity implements View.OnClickListener {
    private String profileName;
    private long profileId;
    private boolean isEmailConfirmed;
    private SharedPreferences appPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_activate_autoimport);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        appPreferences = getAppPreferences();

        profileName = getIntent().getStringExtra("profileName");
        // Only a true extra is copied; otherwise the field keeps its default false, so the result
        // equals the extra with false as fallback.
        if (getIntent().getBooleanExtra("email_confirmation", false)) {
            isEmailConfirmed = getIntent().getBooleanExtra("email_confirmation", false);
        }
        // Must be read before initView, which builds the group-name preference key from it.
        profileId = getIntent().getLongExtra("profileId", 0);

        initView();
        Analytics.trackScreen(this,"Welcome Self Pop Group Users");

    }

    private void initView() {
        ImageView confettiIcon = findViewById(R.id.confetti_icon_self_pop_group);
        Button btnActivate = findViewById(R.id.btn_activate_auto_pop_med_self_pop_group);
        Button btnClose = findViewById(R.id.btn_close_dialog);

        btnActivate.setOnClickListener(this);
        btnClose.setOnClickListener(this);

        TextView messageTwo = findViewById(R.id.txt_activate_auto_import_sp_group_message_two);
        TextView congratsView = findViewById(R.id.congrats_msg);

        // The group name is read from the key "SPECIFIC_GROUP_NAME" plus the profile id, falling
        // back to an empty name.
        String mailMessageSPG = getString(R.string.congratulations_sp_group_message_two,getAppPreferences().getString("SPECIFIC_GROUP_NAME" + profileId,""));
        String mailWarning = getString(R.string.enable_mail_warning);
        // With an unconfirmed email, INVISIBLE keeps the confetti's space in the layout, while
        // GONE on the activate button leaves close as the only way out.
        if (!isEmailConfirmed) {
            congratsView.setVisibility(View.GONE);
            messageTwo.setText(mailWarning);
            confettiIcon.setVisibility(View.INVISIBLE);
            btnActivate.setVisibility(View.GONE);
        } else {
            messageTwo.setText(mailMessageSPG);
            applyIcon(confettiIcon, R.drawable.ic_confetti);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_activate_auto_pop_med_self_pop_group:
                // Same per-profile key as the basic modal, so showing either one marks both as
                // shown.
                appPreferences.edit().putBoolean("is welcome modal self pop group shown" + profileId, true).apply();
                showActivationCode();
                break;
            case R.id.btn_close_dialog:
                appPreferences.edit().putBoolean("is welcome modal self pop group shown" + profileId, true).apply();
                showMainDashBoard();
                break;
        }
    }

    /**
     * From Lollipop on, the vector resource loads directly; older versions go through
     * VectorDrawableCompat.
     */
    void applyIcon(ImageView mMyImage, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mMyImage.setImageResource(id);
        } else {
            mMyImage.setImageDrawable(
                    VectorDrawableCompat.create(getResources(), id, null));
        }
    }

    private void showMainDashBoard() {
        final Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("profileName", profileName);
        intent.putExtra("profileId", profileId);
        intent.putExtra("isLogin", true);
        if (getIntent().getExtras() != null) {
            intent.putExtra("CurrentTab", getIntent().getIntExtra("CurrentTab", 2));
        }
        startActivity(intent);
        finish();
    }

    /**
     * Unlike the basic modal, this sends no isAddMedsManually extra to the activation screen.
     */
    private void showActivationCode() {
        Intent intent = new Intent(this, ActivationActivity.class);
        intent.putExtra("profileName", profileName);
        intent.putExtra("profileId", profileId);
        intent.putExtra("isLogin", true);
        // CurrentTab is forwarded only when this intent has extras, with tab 2 as the fallback.
        if (getIntent().getExtras() != null) {
            intent.putExtra("CurrentTab", getIntent().getIntExtra("CurrentTab", 2));
        }
        startActivity(intent);
        finish();
    }
}
