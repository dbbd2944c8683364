/*
 * Shows a welcome modal with an activate button and a close button. Either button records in
 * preferences, per profile, that the modal was shown. It then opens the activation screen or the
 * main dashboard with the profile name, id and login flag, and finishes so the back button does
 * not return to the modal. FullScreenModalSPGActivity writes the same preference key.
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

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.jaldero.R;
import com.jaldero.utils.Analytics;

public class FullScreenModalActivity extends BaseActivity implements View.OnClickListener {
    private String profileName;
    private long profileId;
    private SharedPreferences appPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_activate_premium);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        appPreferences = getAppPreferences();

        profileName = getIntent().getStringExtra("profileName");
        // Defaults to 0 when the caller passes no profile id, in which case the preference key
        // ends in 0.
        profileId = getIntent().getLongExtra("profileId", 0);

        initView();
        Analytics.trackScreen(this,"Welcome Self Pop Basic Users");

    }

    private void initView() {
        ImageView confettiIcon = findViewById(R.id.confetti_icon_self_pop_basic);
        Button btnActivate = findViewById(R.id.btn_activate_self_pop_premium);
        Button btnClose = findViewById(R.id.btn_close_dialog);

        btnActivate.setOnClickListener(this);
        btnClose.setOnClickListener(this);

        applyIcon(confettiIcon, R.drawable.ic_confetti);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_activate_self_pop_premium:
                // The key is the fixed text followed by the id, so profile 7 gives a key ending in
                // "7"; it is written on both paths before leaving.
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
        // CurrentTab is forwarded only when this intent has extras, falling back to tab 2 if they
        // lack it.
        if (getIntent().getExtras() != null) {
            intent.putExtra("CurrentTab", getIntent().getIntExtra("CurrentTab", 2));
        }
        startActivity(intent);
        finish();
    }

    private void showActivationCode() {
        Intent intent = new Intent(this, ActivationActivity.class);
        intent.putExtra("profileName", profileName);
        intent.putExtra("profileId", profileId);
        intent.putExtra("isLogin", true);
        // Tells the activation screen that medications are to be added manually; the group modal
        // sends no such extra.
        intent.putExtra("isAddMedsManually", true);
        if (getIntent().getExtras() != null) {
            intent.putExtra("CurrentTab", getIntent().getIntExtra("CurrentTab", 2));
        }
        startActivity(intent);
        finish();
    }
}
