/*
 * Hosts the login flow in one container, swapping between a login fragment and two
 * forgotten-password fragments by numeric id. onCreate reads an optional error message and
 * confirmation flag from the intent, handles push messages for some account types and shows the
 * login fragment only on a fresh start. The secret question and e-mail must be stored with
 * setSecretQuestion before switching to the question fragment, which reads them at creation.
 * Server errors other than a session timeout restart this activity in a new task with the message.
 */
package com.jaldero.ui;

import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;

import com.jaldero.JaldeRoApplication;
import com.jaldero.R;
import com.jaldero.ui.fragments.ForgottenEmailFragment;
import com.jaldero.ui.fragments.ForgottenQuestionFragment;
import com.jaldero.ui.fragments.LoginFragment;
import com.jaldero.utils.Analytics;
import com.jaldero.utils.LogHelper;

import io.intercom.android.sdk.Intercom;

/**
 * Login Activity. Current class supports three layouts: login, forgotten
 * password authentication and secret question
 */
public class LoginActivity extends BaseActivity {

	public static String TAG = "LoginActivity";

	private String secretQuestion = null;
	private String email = null;
	/**
	 * Shown once by the login fragment, then cleared so later fragment switches do not repeat it.
	 */
	private String errorMessage = null;
	private boolean redirectedFromConfirmation = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = LoginActivity.class.getSimpleName();
		errorMessage = getIntent().getStringExtra("error_message");

		SharedPreferences pref = getApplicationContext()
				.getSharedPreferences("SP_to_remember_credentials", 0); // 0 -
		// private mode

		SharedPreferences appPrefs = getAppPreferences();
			
		String accountType = appPrefs.getString("accountType", "");
		
		// Intercom push handling runs only when no PIN is stored and the saved account type
		// matches the group or autopop type, compared ignoring case.
		if(pref.getBoolean("has_pin", false)!=true && !accountType.isEmpty() && (accountType.equalsIgnoreCase(getString(com.jaldero.R.string.account_type_group)) || accountType.equalsIgnoreCase(getString(com.jaldero.R.string.account_type_autopop)) ) )
		{
			Intercom.client().handlePushMessage();		
			
		}
		
		Intent activityIntent = getIntent();

		if (activityIntent.hasExtra("confirmation_email"))
			redirectedFromConfirmation = activityIntent.getBooleanExtra("confirmation_email", false);
		else {
			redirectedFromConfirmation = false;
		}
		Uri uri = activityIntent.getData();
		if (uri != null) {
			uri.toString();
		}

		if(getIntent().getExtras() !=null && (getIntent().getBooleanExtra("isLogout", false)))	
			JaldeRoApplication.resetAfkTime();

		setContentView(R.layout.activity_login);

		// On recreation the framework restores the current fragment, so no new one is added and
		// the pending error is dropped instead of shown again.
		if (savedInstanceState == null) {
			changeFragment(50);
		} else {
			errorMessage = null;
		}
	}

	/**
	 * Method used to change between the three layouts supported: Login screen,
	 * Forgotten password E-mail and Secret Question for password reset.
	 * 
	 * @param fragmentID
	 *            - flag representing what type of layout we want to load.
	 */
	public void changeFragment(int fragmentID) {
		
		Fragment fragment;
		// Ids: 50 login, 51 secret question, 52 forgotten e-mail; any other id does nothing. Login
		// replaces the container without the back stack, while the other two are added to it so
		// Back returns to the previous screen.
		switch (fragmentID) {
		case 50:
			fragment = LoginFragment.getInstance(errorMessage, redirectedFromConfirmation);
			errorMessage = null;
			Analytics.trackScreen(this, "Login Screen");
			getFragmentManager().beginTransaction().replace(R.id.flFragmentHolder, fragment).commit();
			break;
		case 52:
			fragment = new ForgottenEmailFragment();
			errorMessage = null;
			Analytics.trackScreen(this, "Forgot Password (Email) Screen");
			getFragmentManager().beginTransaction().replace(R.id.flFragmentHolder, fragment)
					.addToBackStack("fragment").commit();
			break;
		case 51:
			// Uses whatever setSecretQuestion stored last; both stay null if it was never called.
			fragment = ForgottenQuestionFragment.getInstance(secretQuestion, email);
			errorMessage = null;
			Analytics.trackScreen(this, "Forgot Password (Answer) Screen");
			getFragmentManager().beginTransaction().replace(R.id.flFragmentHolder, fragment)
					.addToBackStack("fragment").commit();
			break;
		default:
		}
	}

	/**
	 * Stores the secret question and e-mail used by the secret question
	 * layout.
	 * 
	 * @param secretQuestion
	 *            - string format of the secret Question
	 * @param email
	 *            - e-mail of the account being reset
	 */
	public void setSecretQuestion(String secretQuestion, String email) {
		this.secretQuestion = secretQuestion;
		this.email = email;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public void onServerError(String message) {
		LogHelper.e("LoginActivity.onServerError called with invalid result : " + message);
		// A null message or the session-timeout text leads to no restart; any other message
		// reopens login in a cleared task and shows it as the error.
		if (message != null && !message.equalsIgnoreCase(getResources().getString(R.string.session_timeout_text))) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.putExtra("error_message", message);
			startActivity(intent);
		}
	}
}
