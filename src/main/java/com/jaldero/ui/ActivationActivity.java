package com.jaldero.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.jaldero.R;
import com.jaldero.cmn.ActivateAutoImportAccount;
import com.jaldero.entity.getHealthPlans.HealthPlanDetails;
import com.jaldero.ui.fragments.selfpopgroupcreate.SPGActivateAutoimportFragment;
import com.jaldero.ui.fragments.selfpopgroupcreate.SPGHealthPlanListingFragment;
import com.jaldero.ui.fragments.selfpopgroupcreate.SPGJaldeRoCodeCaptureFragment;

import java.util.ArrayList;

/**
 * Activates a plan for the current profile. A self account enters a JaldeRo code (121), picks one
 * of the code's health plans (122) and becomes a group account; a group account, or a self account
 * that has just been activated and accepts the offer, turns on medication auto-import (123) and
 * becomes an autopop account. Each success ends in a congratulations dialog and the dashboard.
 * Extras: profileName, profileId, CurrentTab.
 */
public class ActivationActivity extends BaseActivity {

    /**
     * The date of birth shown on the auto-import step, in milliseconds; null until known.
     */
    public Long prevDoB;
    private ActivateAutoImportAccount mAccount;
    private String profileName;
    private long profileId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activation);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        mAccount = new ActivateAutoImportAccount();
        profileName = getIntent().getStringExtra("profileName");
        profileId = getIntent().getLongExtra("profileId", 0);

        if (getAppPreferences().getString("accountType", "").equalsIgnoreCase(getString(R.string.account_type_group))) {
            changeFragment(123);
        } else {
            changeFragment(121);
        }
    }

    /**
     * 121 code capture, 122 plan listing (Back returns to 121), 123 auto-import, which offers the
     * group's activated plan stored for this profile.
     */
    public void changeFragment(int position) {
        switch (position) {
            case 121:
                getFragmentManager().beginTransaction().replace(R.id.flFragmentHolder, SPGJaldeRoCodeCaptureFragment.getInstance(profileId)).commit();
                break;
            case 122:
                getFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.flFragmentHolder, SPGHealthPlanListingFragment.getInstance(profileId)).commit();
                break;
            case 123:
                ArrayList<HealthPlanDetails> plans = new ArrayList<>();
                plans.add(new HealthPlanDetails(getAppPreferences().getString("Activated_Health_Plan_Name" + profileId, ""),
                        getAppPreferences().getLong("Activated_Health_Plan_Id_Long" + profileId, -1L)));
                getFragmentManager().popBackStack();
                getFragmentManager().beginTransaction().replace(R.id.flFragmentHolder, SPGActivateAutoimportFragment.getInstance(profileId, plans)).commit();
                break;
        }
    }

    public ActivateAutoImportAccount getAccount() {
        return mAccount;
    }

    /**
     * Shown when the self account has become a group account: it names the group and offers to
     * turn on auto-import now, or to go to the dashboard.
     */
    public void showCongratulationsDialog() {
        final Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
        dialog.setContentView(R.layout.dialog_activate_autoimport);
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.txt_activate_auto_import_sp_group_message_two)).setText(
                getString(R.string.congratulations_sp_group_message_two, getAppPreferences().getString("SPECIFIC_GROUP_NAME" + profileId, "")));
        dialog.findViewById(R.id.btn_activate_auto_pop_med_self_pop_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                changeFragment(123);
            }
        });
        dialog.findViewById(R.id.btn_close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                showMainDashBoard(0);
            }
        });
        dialog.show();
    }

    /**
     * Shown when auto-import is on; OK opens the dashboard on the medications tab.
     */
    public void showCongratulationsAutopopDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.congratulations_autopop_message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showMainDashBoard(2);
                    }
                })
                .show();
    }

    private void showMainDashBoard(int tab) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("profileName", profileName);
        intent.putExtra("profileId", profileId);
        intent.putExtra("CurrentTab", tab);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
