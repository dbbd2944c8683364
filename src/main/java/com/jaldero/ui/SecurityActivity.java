/*
 * Runs the login settings screen, where passcode login and fingerprint login are kept mutually
 * exclusive. Each switch's change handler either asks the user to confirm turning off the other
 * method, or starts the next step. That step is PasscodeActivity for setting or removing a pin, or
 * the system security settings for enrolling a fingerprint. The request codes 1991 (set pin), 2991
 * (remove pin) and 1230 (enroll) link those launches to onActivityResult. There the final state is
 * saved and sent to the server by postLoginSettings. State is shared through has_pin and pin in
 * the credentials preferences and the fingerprint flag in AppPrefSettings, and the handlers depend
 * on reading them at the right moment.
 */
package com.jaldero.ui;

import android.app.AlertDialog;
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
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldero.R;
import com.jaldero.entity.loginSettings.LoginSettingsRequest;
import com.jaldero.interfaces.restCallBack.LoginSettingsInterface;
import com.jaldero.restService.LoginSettingsTask;
import com.jaldero.utils.Analytics;
import com.jaldero.utils.AppPrefSettings;
import com.jaldero.utils.LogHelper;
import com.jaldero.ws.PostLoginSettingsTask;
import com.jaldero.ws.ServerErrorCallback;
import com.jaldero.ws.TaskCompletedListener;

/**
 * Login settings screen where the user can set, change or remove the passcode
 * and turn fingerprint login on or off.
 */
public class SecurityActivity extends BaseActivity
        implements CompoundButton.OnCheckedChangeListener, TaskCompletedListener,
        ServerErrorCallback, LoginSettingsInterface {

    private Button btnChangePasscode;
    private Switch cbSetPasscode;
    private Switch cbSetFingerPrint;
    /**
     * Opens the same credentials file as mCredentialsPrefs; has_pin is read through this field and
     * written through mCredentialsPrefsEditor.
     */
    private SharedPreferences mSharedPrefs;

    /**
     * Created once in initPreferences and reused by disablePassCode.
     */
    private SharedPreferences.Editor mCredentialsPrefsEditor;
    private SharedPreferences mCredentialsPrefs;
    private SharedPreferences mDefaultAppPrefs;
    /**
     * Stores whether fingerprint login is enabled.
     */
    private AppPrefSettings session;
    private LinearLayout llFingerPrint;

    /**
     * Set only on API 23 and above; stays null on older devices.
     */
    public FingerprintManager fingerprintManager;

    public static Intent newIntent(Context packageContext) {
        return new Intent(packageContext, SecurityActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setActionBar();
        // Must run before anything uses mCredentialsPrefsEditor.
        initPreferences();
        session = new AppPrefSettings(SecurityActivity.this);
        mSharedPrefs = getApplicationContext().getSharedPreferences("SP_to_remember_credentials", MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        // PushHandlerActivity checks this key to choose between the passcode and email login
        // screens.
        editor.putBoolean("account_has_logged_in_user", true);
        editor.apply();
        setHeaders("Login Settings");
        cbSetPasscode = findViewById(R.id.chbx_set_passcode);
        cbSetFingerPrint = findViewById(R.id.chbx_set_fingerPrint);
        llFingerPrint = findViewById(R.id.llFingerPrint);
        btnChangePasscode = findViewById(R.id.btn_change_passcode);
        // The switch is set from stored state before its listener is attached, so this initial
        // setChecked does not start a passcode flow.
        cbSetPasscode.setChecked(mSharedPrefs.getBoolean("has_pin", false));
        // The change button is only usable while a passcode is enabled.
        btnChangePasscode.setEnabled(cbSetPasscode.isChecked());
        cbSetPasscode.setOnCheckedChangeListener(this);
        Analytics.trackScreen(SecurityActivity.this, "Security Screen");
        // The fingerprint row is shown only on API 23 or above, when the service exists and
        // reports hardware.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
            if (fingerprintManager != null) {
                if (fingerprintManager.isHardwareDetected())
                    llFingerPrint.setVisibility(View.VISIBLE);
                else llFingerPrint.setVisibility(View.GONE);
            } else llFingerPrint.setVisibility(View.GONE);
        } else llFingerPrint.setVisibility(View.GONE);

        // Like the passcode switch, this is checked before its listener is attached, so restoring
        // the state posts nothing.
        cbSetFingerPrint.setChecked((session.getFingerPrint()));
        cbSetFingerPrint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                if (isCheck) {
                    // If a pin exists, the user must confirm before fingerprint replaces it;
                    // otherwise enrollment is checked at once.
                    if (mSharedPrefs.getBoolean("has_pin", false)) {
                        showWarning("Enabling fingerprint would turn off password \nDo you want to continue?", true);
                    } else {
                        checkFingerPrintEnrolled();
                    }
                } else {
                    // Sends touchId 0 with the passcode as it stands. This also runs when the switch
                    // is unchecked from code.
                    session.setFingerPrint(isCheck);
                    postLoginSettings(mSharedPrefs.getBoolean("has_pin", false), false);
                }
            }
        });

    }

    private void initPreferences() {
        mCredentialsPrefs = getApplicationContext().getSharedPreferences("SP_to_remember_credentials", MODE_PRIVATE);
        mCredentialsPrefsEditor = mCredentialsPrefs.edit();
        mDefaultAppPrefs = getAppPreferences();
        // Removes syncStarted from the app preferences every time this screen is created.
        mDefaultAppPrefs.edit().remove("syncStarted").apply();
    }

    public void checkFingerPrintEnrolled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // The condition is true when no hardware is detected or when fingerprints are
                // enrolled; either way fingerprint login is turned on and posted with touchId 1.
                if (!fingerprintManager.isHardwareDetected() || fingerprintManager.hasEnrolledFingerprints()) {
                    session.setFingerPrint(true);
                    cbSetFingerPrint.setChecked(true);
                    disablePassCode();
                    postLoginSettings(false, true);
                } else {
                    // No fingerprint enrolled yet: send the user to the system security settings
                    Intent fingerPrintIntent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
                    // The result comes back to the 1230 case in onActivityResult.
                    startActivityForResult(fingerPrintIntent, 1230);
                    Toast.makeText(this, "Add a FingerPrint to device", Toast.LENGTH_SHORT).show();
                }
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }
        }
    }

    public void disablePassCode() {
        // The pin is removed before the switch is unchecked, so the passcode listener reads
        // has_pin as false and does not launch the removal screen.
        mCredentialsPrefsEditor.remove("pin");
        mCredentialsPrefsEditor.putBoolean("has_pin", false);
        mCredentialsPrefsEditor.apply();
        cbSetPasscode.setChecked(false);
        btnChangePasscode.setEnabled(false);
    }

    public void disableFingerPrint() {
        session.setFingerPrint(false);
        // If the switch was on, this fires its listener, which stores false again and posts
        // touchId 0 with the current passcode state.
        cbSetFingerPrint.setChecked(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void changePasscode(View v) {
        LogHelper.d("Change PASSCODE btn clicked");
        // PASSCODE_ENABLED_BEGINNING is reset to false before every PasscodeActivity launch on
        // this screen; here it opens in mode 3.
        getAppPreferences().edit().putBoolean("PASSCODE_ENABLED_BEGINNING", false).apply();
        startActivity(PasscodeActivity.newIntent(SecurityActivity.this,
                3));
    }

    @Override
    protected void setActionBar() {
        super.setActionBar();
        // The base action bar is kept but its up arrow is hidden.
        getActionBar().setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
        // The has_pin checks make changes from code harmless. For example, a cancelled 1991
        // unchecks the switch, which arrives here as off with has_pin false and does nothing. A
        // cancelled 2991 rechecks it, which finds a pin already set and does nothing.
        if (isCheck) {
            if (session.getFingerPrint()) {
                showWarning("Enabling Passcode would turn off Fingerprint \nDo you want to continue?", false);
            } else {
                if (!mSharedPrefs.getBoolean("has_pin", false)) {
                    LogHelper.d("SWITCHER turned ON");
                    getAppPreferences().edit().putBoolean("PASSCODE_ENABLED_BEGINNING", false).apply();
                    Intent passcodeSetIntentNext = PasscodeActivity.newIntent(SecurityActivity.this, 1);
                    // Mode 1 sets a new pin; the result returns as 1991.
                    startActivityForResult(passcodeSetIntentNext, 1991);
                }
            }
        } else {
            if (mSharedPrefs.getBoolean("has_pin", false)) {
                LogHelper.d("SWITCHER turned OFF");
                getAppPreferences().edit().putBoolean("PASSCODE_ENABLED_BEGINNING", false).apply();
                Intent passcodeRemoveIntentNext = PasscodeActivity.newIntent(SecurityActivity.this, 2);
                // Mode 2 removes the pin; the result returns as 2991.
                startActivityForResult(passcodeRemoveIntentNext, 2991);
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1991:
                if (resultCode == RESULT_OK) {
                    // A new pin was saved: passcode 1 and touchId 0 are posted, then fingerprint
                    // is turned off.
                    postLoginSettings(true, false);
                    btnChangePasscode.setEnabled(true);
                    disableFingerPrint();
                } else {
                    // Cancelled: the switch goes back to off.
                    cbSetPasscode.setChecked(false);
                }
                break;
            case 2991:
                if (resultCode == RESULT_OK) {
                    // The pin was removed: both flags are posted as 0.
                    postLoginSettings(false, false);
                    btnChangePasscode.setEnabled(false);
                } else {
                    cbSetPasscode.setChecked(true);
                }
                break;
            // Returning from system settings, the result code is not consulted; enrollment is
            // checked again instead.
            case 1230:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (fingerprintManager != null && fingerprintManager.hasEnrolledFingerprints()) {
                        session.setFingerPrint(true);
                        disablePassCode();
                        cbSetFingerPrint.setChecked(true);
                        getAppPreferences().edit().putBoolean("PASSCODE_ENABLED_BEGINNING", false).apply();
                        postLoginSettings(false, true);
                    } else {
                        Toast.makeText(this, "Add a FingerPrint", Toast.LENGTH_SHORT).show();
                        // Unchecking fires the fingerprint listener, which stores false and posts
                        // both flags as 0.
                        cbSetFingerPrint.setChecked(false);
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Builds the request from the account id and token of the AppPrefSettings singleton, with each
     * flag sent as 1 or 0. For example, postLoginSettings(true, false) sends passcode 1 and
     * touchId 0. This activity is passed to the task twice, and it implements
     * LoginSettingsInterface, whose success and failure methods are below.
     */
    public void postLoginSettings(boolean isCheck, boolean fingerPrint) {
        LoginSettingsRequest loginSettingRequest = new LoginSettingsRequest();
        loginSettingRequest.setAccountId(AppPrefSettings.getInstance().getAccountDeatils().getAccountId());
        loginSettingRequest.setPasscode(isCheck ? 1 : 0);
        loginSettingRequest.setToken(AppPrefSettings.getInstance().getAccountDeatils().getToken());
        loginSettingRequest.setTouchId(fingerPrint ? 1 : 0);
        LoginSettingsTask loginSettingsTask = new LoginSettingsTask(this, loginSettingRequest, this);
        loginSettingsTask.loginSettings();
    }

    @Override
    public void onServerError() {
        // With no message from the server, a generic string resource is shown.
        showWarning(getString(R.string.invalid_result_user_friendly));
    }

    @Override
    public void onServerError(String errorMsg) {
        // An empty message shows no dialog.
        if (!TextUtils.isEmpty(errorMsg)) {
            showWarning(errorMsg);
        }
    }

    @Override
    public void onTaskCompleted(AsyncTask asyncTask) {
        // Only PostLoginSettingsTask completions show the toast; other tasks are ignored.
        if (asyncTask instanceof PostLoginSettingsTask) {
            Toast.makeText(SecurityActivity.this, "Thanks. Login-Settings Updated!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onServiceError(String errorMsg) {
        if (!TextUtils.isEmpty(errorMsg)) {
            showWarning(errorMsg);
        }
    }

    /**
     * Single-button error dialog; it cannot be cancelled, so the user must press OK.
     */
    private void showWarning(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView mTitle = new TextView(this);
        mTitle.setText(getString(R.string.sorry_title_error_dialog));
        mTitle.setBackgroundColor(Color.WHITE);
        mTitle.setPadding(10, 10, 10, 10);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setTextColor(Color.BLACK);
        mTitle.setTextSize(24);
        mTitle.setTypeface(mTitle.getTypeface(), Typeface.BOLD);
        builder.setMessage(message)
                .setCustomTitle(mTitle)
                .setCancelable(false)
                .setNegativeButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface,
                                                int i) {
                                dialogInterface.dismiss();
                            }
                        }
                );
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Confirmation dialog: mTitle true refers to the fingerprint switch and false to the passcode
     * switch.
     */
    private void showWarning(String message, final boolean mTitle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView mDialogTitle = new TextView(this);
        mDialogTitle.setText(getString(R.string.sorry_title_error_dialog));
        mDialogTitle.setBackgroundColor(Color.WHITE);
        mDialogTitle.setPadding(10, 10, 10, 10);
        mDialogTitle.setGravity(Gravity.CENTER);
        mDialogTitle.setTextColor(Color.BLACK);
        mDialogTitle.setTextSize(24);
        mDialogTitle.setTypeface(mDialogTitle.getTypeface(), Typeface.BOLD);
        builder.setMessage(message)
                .setCustomTitle(mDialogTitle)
                .setCancelable(false)
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface,
                                                int i) {
                                dialogInterface.dismiss();
                                // Cancel reverts the switch that was just turned on. Unchecking
                                // passcode does nothing further, because no pin exists yet.
                                // Unchecking fingerprint fires its listener, which posts touchId
                                // 0 with the pin that stays.
                                if (mTitle) {
                                    cbSetFingerPrint.setChecked(false);
                                } else {
                                    cbSetPasscode.setChecked(false);
                                }
                            }
                        }
                )
                .setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                    if (mTitle) {
                        checkFingerPrintEnrolled();
                        // The pin is removed only once fingerprint login is actually turned on.
                    } else if (!mSharedPrefs.getBoolean("has_pin", false)) {
                        LogHelper.d("SWITCHER turned ON");
                        getAppPreferences().edit().putBoolean("PASSCODE_ENABLED_BEGINNING", false).apply();
                        Intent passcodeSetIntentNext = PasscodeActivity.newIntent(SecurityActivity.this, 1);
                        startActivityForResult(passcodeSetIntentNext, 1991);
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onLoginSettingsSuccess() {
        // Same message as the PostLoginSettingsTask completion toast.
        Toast.makeText(SecurityActivity.this, "Thanks. Login-Settings Updated!", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onLoginSettingsFailure(String error) {
        // An empty error shows no dialog.
        if (!TextUtils.isEmpty(error)) {
            showWarning(error);
        }
    }
}
