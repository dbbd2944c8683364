/*
 * Settings hub that opens the password, security question, notification and login screens, and an
 * activation screen whose label and target depend on the stored account type. onCreate reads the
 * account type, profile name and profile id from the app preferences, and the activation handlers
 * pass the profile fields on to ActivationActivity.
 */
package com.jaldero.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldero.R;
import com.jaldero.utils.Analytics;

public class SettingsActivity extends BaseActivity {
	
	@BindView(R.id.btnChangePassword) Button btnChangePassword;
	@BindView(R.id.btnNotificationPreferences) Button btnNotificationPreferences;
	@BindView(R.id.btnSecurityQuestions)   Button btnSecurityQuestions;
	@BindView(R.id.btnActivate) Button btnActivate;

	private String profileName;
	private long profileId;
	private String accountType;
	/**
	 * Static, so it is shared by all instances; it is set to 0 only for group and self accounts.
	 */
	private static int CURRENT_TAB;
	
	@OnClick(R.id.btnChangePassword)
	public void changePassword() {
		startActivity(new Intent(this, ChangePasswordActivity.class));
	}

	@OnClick(R.id.btnSecurityQuestions)
	public void changeSecurityQuestions() {
		startActivity(new Intent(this, SecurityQuestionsActivity.class));
	}

	@OnClick(R.id.btnNotificationPreferences)
	public void setNotificationPreferences() {
		startActivity(new Intent(this, NotificationPreferencesActivity.class));
	}

	@OnClick(R.id.btnLoginSettings)
	public void setPin() {
		startActivity(SecurityActivity.newIntent(SettingsActivity.this));
	}

	@OnClick(R.id.btnActivate)
	public void showActivation() {
		// Self accounts get the activation-code flow and group accounts the import flow; any other
		// type does nothing here.
		if (accountType.equalsIgnoreCase(getString(R.string.account_type_self)))
			showActivationCode();
		else if (accountType.equalsIgnoreCase(getString(R.string.account_type_group)))
			showActivateImportWorkflow();

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_settings);
		getWindow().setFlags(	WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		ButterKnife.bind(this);
		setActionBar();
		setHeaders(this.getString(R.string.settings));

		// When no type is stored it defaults to "test", which then goes through the same checks as
		// any other unmatched type.
		accountType = getAppPreferences().getString("accountType", "test");
		profileName = decrypt(getAppPreferences().getString("profileName", ""));
		profileId = getAppPreferences().getLong("profileId", 0);


		// Autopop accounts get no activation button. If the type matches none of the three
		// strings, the button keeps its layout text and CURRENT_TAB keeps whatever value it
		// already had.
		if (accountType.equalsIgnoreCase(getString(R.string.account_type_autopop))) {
			btnActivate.setVisibility(View.GONE);

		} else if (accountType.equalsIgnoreCase(getString(R.string.account_type_group))) {
			btnActivate.setText(getString(R.string.activate_auto_import));
			CURRENT_TAB = 0;

		} else if (accountType.equalsIgnoreCase(getString(R.string.account_type_self))) {
			btnActivate.setText(getString(R.string.activation_code));
			CURRENT_TAB = 0;
		}
		
		
		Analytics.trackScreen(this, "Settings Screen");
	}


	private void showActivationCode() {
		Intent intent = new Intent(SettingsActivity.this, ActivationActivity.class);
		intent.putExtra("profileName", profileName);
		intent.putExtra("profileId", profileId);
		intent.putExtra("CurrentTab", CURRENT_TAB);
		intent.putExtra("isAddMedsManually", false);
		startActivity(intent);
		// Finishing here means back from the activation screen does not return to Settings.
		SettingsActivity.this.finish();
	}

	private void showActivateImportWorkflow() {
		Intent intent = new Intent(SettingsActivity.this, ActivationActivity.class);
		intent.putExtra("profileName", profileName);
		intent.putExtra("profileId", profileId);
		intent.putExtra("CurrentTab", CURRENT_TAB);

		startActivity(intent);
		SettingsActivity.this.finish();
	}



	/**
	 * Reports this screen's navigation drawer entry.
	 */
	@Override
	protected int getSelfNavDrawerItem()
	{
		return R.id.nav_action_settings;
	}

}
