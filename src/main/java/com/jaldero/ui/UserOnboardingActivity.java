/*
 * Runs the first-run onboarding steps for a new or incomplete account, switching fragments inside
 * one container and sending the chosen sign-in options to the server. onCreate reads the intent
 * extras, stores the incomplete-account flag in the app preferences and preloads security question
 * names, either from the session cache or through SecurityQuestionsTask. Each step is picked by an
 * integer code in changeFragment. The passcode screen and the system security settings come back
 * through onActivityResult, which calls postLoginSettings. A successful login-settings call leads
 * to showNextScreen, which sends a complete account to a welcome modal or the dashboard, and an
 * incomplete one to the auto-import step.
 */
package com.jaldero.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;

import com.jaldero.R;
import com.jaldero.entity.basicTask.Question;
import com.jaldero.entity.basicTask.SecurityQuestionsResponse;
import com.jaldero.entity.loginSettings.LoginSettingsRequest;
import com.jaldero.interfaces.restCallBack.LoginSettingsInterface;
import com.jaldero.interfaces.restCallBack.SecurityQuestionInterface;
import com.jaldero.restService.LoginSettingsTask;
import com.jaldero.restService.SecurityQuestionsTask;
import com.jaldero.ui.fragments.useronboarding.EnableAutoImportFragment;
import com.jaldero.ui.fragments.useronboarding.EnableFingerPrintFragment;
import com.jaldero.ui.fragments.useronboarding.EnablePasscodeFragment;
import com.jaldero.ui.fragments.useronboarding.GetStartedFragment;
import com.jaldero.utils.Analytics;
import com.jaldero.utils.AppPrefSettings;
import com.jaldero.ws.PostLoginSettingsTask;
import com.jaldero.ws.ServerErrorCallback;
import com.jaldero.ws.TaskCompletedListener;

import java.util.ArrayList;
import java.util.List;

public class UserOnboardingActivity extends BaseActivity implements TaskCompletedListener, ServerErrorCallback, SecurityQuestionInterface, LoginSettingsInterface {

	/**
	 * Static, so its value is shared by every instance and survives the activity being recreated;
	 * set by the enrollment check and by the settings result.
	 */
	public static boolean isAdded;
	/**
	 * Static; taken from the "CurrentTab" extra only for complete accounts, and passed on to
	 * whichever activity showNextScreen opens.
	 */
	private static int CURRENT_TAB = 0;
	public FingerprintManager fingerprintManager;
	private int tabCounter = 0;
	private long profileId;
	private String profileName;
	private String health_Plan_Name;
	private AppPrefSettings session;
	private boolean isAccountIncomplete;
	private boolean isMayo;
	/**
	 * Names of the security questions, or null until the cache or the network call fills it; the
	 * auto-import and fingerprint steps receive a copy.
	 */
	private List<String> mQuestionsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_user_onboarding);
		// FLAG_SECURE keeps the window out of screenshots and non-secure displays.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		ButterKnife.bind(this);
		setAppPreferences(getSharedPreferences("prefFile_default", MODE_PRIVATE));
		session = new AppPrefSettings(this);

		if (getIntent().getExtras() != null) {
			if (getIntent().hasExtra("is_account_incomplete")) {
				isAccountIncomplete = getIntent().getBooleanExtra("is_account_incomplete", false);
				// Also kept in preferences, because changeFragment reads the flag from there
				// rather than from the field.
				getAppPreferences().edit().putBoolean("is_account_incomplete", isAccountIncomplete).apply();

				if (!isAccountIncomplete) {
					profileName = getIntent().getStringExtra("profileName");
					profileId = getIntent().getLongExtra("profileId", 0);
					CURRENT_TAB = getIntent().getExtras().getInt("CurrentTab", 0);

				} else {
					isMayo = getIntent().hasExtra("isAutoimport") && getIntent().getBooleanExtra("isAutoimport", false);
					health_Plan_Name = getIntent().getStringExtra("Activated_Health_Plan_Name");
					// Loaded here so later steps can receive the list; if the network call has not
					// returned by then, those steps get null.
					getQuestions();
				}
			}
		}
		GetStartedFragment fragment = GetStartedFragment.getInstance();
		Analytics.trackScreen(this, "New User On Boarding Screen Getting Started");
		// Added without a back stack entry, so pressing back from the first screen leaves the
		// activity, while every later step is added to the back stack.
		getFragmentManager().beginTransaction().replace(R.id.flFragmentHolder, fragment).commit();
	}

	/**
	 * Codes: 131 is the passcode prompt, 132 opens PasscodeActivity for result 1229, 133 is
	 * auto-import, and 134 is fingerprint. Any other code does nothing. A fragment already held
	 * under its tag is reused instead of created again.
	 */
	public void changeFragment(int tabNumber) {
		Fragment fragment = null;

		switch (tabNumber) {
		case 131:
			isAccountIncomplete = getAppPreferences().getBoolean("is_account_incomplete", false);
			fragment = getFragmentManager().findFragmentByTag("ENABLE_PASSCODE_TAG");
			if (fragment == null) {
				fragment = EnablePasscodeFragment.getInstance(isAccountIncomplete);
			}
			Analytics.trackScreen(this, "New User On Boarding Enable Pass-code Screen");
			getFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.flFragmentHolder, fragment, "ENABLE_PASSCODE_TAG")
					.commit();
			break;
		case 132:
			// Marks that a passcode is being set up during onboarding; a successful result in
			// onActivityResult clears it.
			getAppPreferences().edit().putBoolean("PASSCODE_ENABLED_BEGINNING", true).apply();
			Intent intent = PasscodeActivity.newIntent(this, 1);
			startActivityForResult(intent, 1229);

			break;
		case 133:
			// Copied into an ArrayList so the fragment gets its own list; it stays null when no
			// questions are loaded.
			ArrayList<String> list = null;
			if (getQuestionsList() != null) {
				list = new ArrayList<>(getQuestionsList());

			}
			fragment = getFragmentManager().findFragmentByTag("ENABLE_AUTOIMPORT_TAG");
			if (fragment == null) {
				fragment = EnableAutoImportFragment.getInstance(getHealth_Plan_Name(), list, isMayo);
			}
			Analytics.trackScreen(this, "New User On Boarding Enable Med Auto-Import Screen");
			getFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.flFragmentHolder, fragment, "ENABLE_AUTOIMPORT_TAG")
					.commit();
			break;
		case 134:
			String planName = null;

			ArrayList<String> questionsList = null;
			if (getQuestionsList() != null) {
				questionsList = new ArrayList<>(getQuestionsList());
			}
			isAccountIncomplete = getAppPreferences().getBoolean("is_account_incomplete", false);
			fragment = getFragmentManager().findFragmentByTag("ENABLE_FINGERPRINT_TAG");
			// The same beginning flag is set when the fingerprint step is shown, and is cleared
			// only when enrollment succeeds in onActivityResult.
			getAppPreferences().edit().putBoolean("PASSCODE_ENABLED_BEGINNING", true).apply();
			planName = getHealth_Plan_Name();
			if (fragment == null) {
				fragment = EnableFingerPrintFragment.getInstance(planName, questionsList, isAccountIncomplete);
			}
			Analytics.trackScreen(this, "New User On Boarding Enable fingerprint Screen");
			getFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.flFragmentHolder, fragment, "ENABLE_FINGERPRINT_TAG")
					.commit();
			break;

		}
	}

	@Override
	public void hideSoftKeyboard() {
		if (getWindow() != null) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
	}

	/**
	 * The PIN flag lives in a separate preferences file. When a PIN exists, the user skips
	 * straight to auto-import; otherwise the hardware check chooses between fingerprint and
	 * passcode.
	 */
	public void showNextScreenAfterGetStarted() {
		SharedPreferences prefs = getApplicationContext().getSharedPreferences("SP_to_remember_credentials", Context.MODE_PRIVATE);
		boolean pinEnabled = prefs.getBoolean("has_pin", false);
		if (pinEnabled) {
			changeFragment(133);
		} else {
			checkFingerPrintHardware();
		}
	}

	/**
	 * The fingerprint step is shown only on API 23 or later with fingerprint hardware; otherwise
	 * the passcode step is shown. The return value is whatever isAdded holds from an
	 * earlier check; this method does not update it.
	 */
	public boolean checkFingerPrintHardware() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
			if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
				changeFragment(134);
			} else {
				changeFragment(131);
			}
		} else {
			changeFragment(131);
		}
		return isAdded;
	}

	/**
	 * Looks fingerprintManager up again when a recreated activity lacks it. Below API 23 this
	 * returns false without showing anything.
	 */
	public boolean checkFingerPrintEnrolled() {
		isAdded = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (fingerprintManager == null) {
				fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
			}
			if (!fingerprintManager.hasEnrolledFingerprints()) {
				AlertDialog.Builder alertBoxForFingerPrintEnrollement = new AlertDialog.Builder(UserOnboardingActivity.this);
				alertBoxForFingerPrintEnrollement.setMessage("No FinerPrints Found Would you like to add a New FingerPrint");
				alertBoxForFingerPrintEnrollement.setTitle("Add FingerPrint");
				alertBoxForFingerPrintEnrollement.setCancelable(false);
				alertBoxForFingerPrintEnrollement.setPositiveButton("YES", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
						// Request 1230 brings control back to onActivityResult, which checks
						// enrollment again once the user leaves settings.
						startActivityForResult(intent, 1230);

					}
				});

				alertBoxForFingerPrintEnrollement.setNegativeButton("NO", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				AlertDialog alertDialog = alertBoxForFingerPrintEnrollement.create();
				alertDialog.show();
				Toast.makeText(UserOnboardingActivity.this, "Haven't Enabled FingerPrint", Toast.LENGTH_SHORT).show();

			} else {
				isAdded = true;
			}
		}
		return isAdded;
	}

	/**
	 * For a complete account, a missing profile id or name is filled from preferences, the name
	 * after decrypt. The welcome modal is chosen by account type and the per-profile "shown" flag.
	 * If accountType is empty, nothing is opened and the activity stays on screen.
	 */
	public void showNextScreen() {

		if (!isAccountIncomplete) {
			if (profileId == 0) {
				profileId = getAppPreferences().getLong("profileId", 0);
			}

			if (TextUtils.isEmpty(profileName)) {
				profileName = decrypt(getAppPreferences().getString("profileName", ""));
			}

			// The key is per profile, so each profile in the same preferences file keeps its own
			// flag; the sign-up's unscoped flag is removed, as at the end of an incomplete account's onboarding.
			SharedPreferences.Editor onboardingDone = getAppPreferences().edit().putBoolean("is_new_user_onboarding_shown" + profileId, true);
			// The default is true, so the unscoped key is removed only when it is stored as false.
			if (!getAppPreferences().getBoolean("is_new_user_onboarding_shown", true)) {
				onboardingDone.remove("is_new_user_onboarding_shown");
			}
			onboardingDone.apply();
			String accountType = getAppPreferences().getString("accountType", "");
			boolean welcomeModalShown = getAppPreferences().getBoolean("is welcome modal self pop group shown" + profileId, false);
			if (!accountType.equalsIgnoreCase("")) {
				if (accountType.equalsIgnoreCase(getString(R.string.account_type_self))) {
					if (!welcomeModalShown) {
						showWelcomeSelfPopBasicActivity();
					} else {
						showMainDashBoard();
					}
				} else if (accountType.equalsIgnoreCase(getString(R.string.account_type_group))) {
					// Both the self and the group branches read the same per-profile key.
					boolean selfPopGroupWelcome = getAppPreferences().getBoolean("is welcome modal self pop group shown" + profileId, false);

					if (!selfPopGroupWelcome) {
						showWelcomeSelfPopGroupActivity();
					} else {
						showMainDashBoard();
					}

				} else {
					showMainDashBoard();
				}
			}
		} else {
			changeFragment(133);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
		// For 1229, OK reports passcode on and touch ID off, while cancel returns to the passcode
		// prompt. For 1230, the result code is ignored and only the enrollment state decides.
		// Below API 23, 1230 does nothing.
		if (requestCode == 1229) {
			if (resultCode == Activity.RESULT_OK) {
				getAppPreferences().edit().putBoolean("PASSCODE_ENABLED_BEGINNING", false).apply();
				postLoginSettings(true, false);

			} else if (resultCode == Activity.RESULT_CANCELED) {
				changeFragment(131);
			}
		} else if (requestCode == 1230) {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

				if (fingerprintManager == null) {
					fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
				}
				if (fingerprintManager.hasEnrolledFingerprints()) {
					session.setFingerPrint(true);
					isAdded = true;
					getAppPreferences().edit().putBoolean("PASSCODE_ENABLED_BEGINNING", false).apply();
					postLoginSettings(false, true);

				} else {
					// Not enrolled after returning from settings, so the fingerprint step is shown
					// again.
					changeFragment(134);
					isAdded = false;
				}
			}

		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	private void showMainDashBoard() {

		Intent intent = new Intent(UserOnboardingActivity.this, MainActivity.class);
		intent.putExtra("profileName", profileName);
		intent.putExtra("profileId", profileId);
		intent.putExtra("isLogin", true);
		intent.putExtra("CurrentTab", CURRENT_TAB);
		// finish() removes onboarding from the back stack, so back from the next screen does not
		// return here; the two welcome methods below do the same.
		startActivity(intent);
		finish();
	}

	private void showWelcomeSelfPopBasicActivity() {
		Intent intent = new Intent(this, FullScreenModalActivity.class);
		intent.putExtra("profileName", profileName);
		intent.putExtra("profileId", profileId);
		intent.putExtra("email_confirmation", AppPrefSettings.getInstance().getAccountDeatils().isEmailConfirmed());
		intent.putExtra("isLogin", true);
		intent.putExtra("CurrentTab", CURRENT_TAB);
		startActivity(intent);
		finish();
	}

	private void showWelcomeSelfPopGroupActivity() {
		Intent intent = new Intent(this, FullScreenModalSPGActivity.class);
		intent.putExtra("profileName", profileName);
		intent.putExtra("profileId", profileId);
		intent.putExtra("isLogin", true);
		intent.putExtra("email_confirmation", AppPrefSettings.getInstance().getAccountDeatils().isEmailConfirmed());
		intent.putExtra("CurrentTab", CURRENT_TAB);
		startActivity(intent);
		finish();
	}

	private void getQuestions() {

		// A cached response avoids the network call. Otherwise SecurityQuestionsTask runs
		// asynchronously and delivers the names through onSuccess.
		SecurityQuestionsResponse securityQuestionsResponse = session.getSecurityQuestions();

		if (securityQuestionsResponse != null) {
			mQuestionsList = new ArrayList<>();
			for (Question question : securityQuestionsResponse.getQuestions()) {
				mQuestionsList.add(question.getName());
			}
			setQuestionsList(mQuestionsList);
		} else {
			new SecurityQuestionsTask(this, this).getSecurityQuestions();
		}
	}

	public List<String> getQuestionsList() {
		if (mQuestionsList != null) {
			return mQuestionsList;
		}
		return null;
	}

	public void setQuestionsList(List<String> mQuestionsList) {
		this.mQuestionsList = mQuestionsList;
	}

	public String getHealth_Plan_Name() {
		return health_Plan_Name;
	}

	@Override
	public SharedPreferences getAppPreferences() {
		return super.getAppPreferences();
	}

	/**
	 * The booleans become 1 or 0 for the request. Account id and token come from the
	 * AppPrefSettings singleton, and the result arrives in onLoginSettingsSuccess or
	 * onLoginSettingsFailure.
	 */
	public void postLoginSettings(boolean isPassCode, boolean isTouchId) {

		LoginSettingsRequest mLoginSettingsRequest = new LoginSettingsRequest();
		mLoginSettingsRequest.setAccountId(AppPrefSettings.getInstance().getAccountDeatils().getAccountId());
		mLoginSettingsRequest.setPasscode(isPassCode ? 1 : 0);
		mLoginSettingsRequest.setToken(AppPrefSettings.getInstance().getAccountDeatils().getToken());
		mLoginSettingsRequest.setTouchId(isTouchId ? 1 : 0);

		new LoginSettingsTask(this, mLoginSettingsRequest, this).loginSettings();

	}

	@Override
	public void onServerError() {
		// With no message, a generic error string is shown; the overloads that take a message stay
		// silent when it is empty.
		showWarning(getString(R.string.invalid_result_user_friendly));
	}

	@Override
	public void onServerError(String message) {
		if (!TextUtils.isEmpty(message)) {
			showWarning(message);
		}
	}

	@Override
	public void onTaskCompleted(AsyncTask task) {
		// Only a completed PostLoginSettingsTask moves onboarding forward; other task types are
		// ignored.
		if (task instanceof PostLoginSettingsTask) {
			showNextScreen();
		}
	}

	@Override
	public void onServiceError(String message) {
		if (!TextUtils.isEmpty(message)) {
			showWarning(message);
		}
	}

	private void showWarning(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(UserOnboardingActivity.this);

		TextView title = new TextView(this);

		title.setText(getString(R.string.sorry_title_error_dialog));
		title.setBackgroundColor(Color.WHITE);
		title.setPadding(10, 10, 10, 10);
		title.setGravity(Gravity.CENTER);
		title.setTextColor(Color.BLACK);
		title.setTextSize(24);
		title.setTypeface(title.getTypeface(), Typeface.BOLD);

		// Not cancelable, so the dialog closes only through its OK button.
		builder.setMessage(message).setCustomTitle(title).setCancelable(false).setNegativeButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onSuccess(List<Question> questionList) {
		// Replaces any earlier list rather than adding to it.
		mQuestionsList = new ArrayList<>();
		for (Question question : questionList) {
			mQuestionsList.add(question.getName());
		}
		setQuestionsList(mQuestionsList);

	}

	@Override
	public void onFailure(String message) {
		Toast.makeText(UserOnboardingActivity.this, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onLoginSettingsSuccess() {
		showNextScreen();
	}

	@Override
	public void onLoginSettingsFailure(String message) {
		if (!TextUtils.isEmpty(message)) {
			showWarning(message);
		}

	}
}
