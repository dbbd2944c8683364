/*
 * Shows the signed-in profile's notification settings and lets the user change and save them.
 * onCreate binds the views, wires the listeners, hides the refill checkbox for group and self
 * accounts, reads whether the email is confirmed and starts a request for the stored settings. The
 * loaded settings arrive in onNotificationSuccess, or in populate for the NotificationPreferences
 * model, and fill the radio buttons, contact fields, switches and checkboxes. Saving validates the
 * chosen contact field, writes local reminder flags to the app preferences, builds a
 * NotificationEditRequest and sends it through NotificationEditTask. Success callbacks show a
 * confirmation dialog and store the medication-name flag, while failure callbacks show the inline
 * error box.
 */
package com.jaldero.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.jaldero.R;
import com.jaldero.cmn.NotificationPreferences;
import com.jaldero.cmn.ProfileNotifications;
import com.jaldero.cmn.SimpleObject;
import com.jaldero.entity.settings.NotificationEditRequest;
import com.jaldero.entity.settings.NotificationPrefs;
import com.jaldero.interfaces.restCallBack.NotificationEditInterface;
import com.jaldero.interfaces.restCallBack.NotificationInterface;
import com.jaldero.restService.NotificationEditTask;
import com.jaldero.restService.NotificationPreferenceTask;
import com.jaldero.utils.Analytics;
import com.jaldero.utils.AppPrefSettings;
import com.jaldero.utils.FormattingUtils;
import com.jaldero.utils.LogHelper;
import com.jaldero.ws.GetNotificationPreferencesTask;
import com.jaldero.ws.ServerErrorCallback;
import com.jaldero.ws.TaskCompletedListener;

/**
 * Implements two parallel sets of callbacks for loading
 * (NotificationPreferencesCallback/NotificationInterface) and for saving
 * (TaskCompletedListener/NotificationEditInterface), and each pair handles results the same way,
 * so a change to one usually belongs in its twin too.
 */
public class NotificationPreferencesActivity extends BaseActivity
        implements TaskCompletedListener, GetNotificationPreferencesTask.NotificationPreferencesCallback,
        ServerErrorCallback, NotificationInterface, NotificationEditInterface {

    /**
     * Master switch: its listener clears or checks and disables or enables the three reminder
     * checkboxes, and when it is off the save path sends all three reminders as false whatever the
     * boxes show.
     */
    @BindView(R.id.chbxAllNotifications)
    Switch swAllNotifications;
    /**
     * Sent to the server as hasIncludeMedicationTurncatedName, and written to the app preferences
     * only after a successful save.
     */
    @BindView(R.id.chbxIncludeMedicationName)
    Switch swMedicationNameNotifications;
    @BindView(R.id.txtEmail)
    TextView txtEmail;
    /**
     * Visible only while the text-message method is selected, and reformatted as it is typed by
     * the phone number watcher added in setListeners.
     */
    @BindView(R.id.edtPhone)
    EditText edtPhone;
    /**
     * Which of the three radio buttons is checked decides the reminder method string sent on save:
     * "email", "mobile" or "text".
     */
    @BindView(R.id.rbEmail)
    RadioButton rbEmail;
    @BindView(R.id.rbNotification)
    RadioButton rbNotification;
    @BindView(R.id.rbTextMessage)
    RadioButton rbTextMessage;
    /**
     * The three reminder checkboxes mirror the profile notification flags; their text turns white
     * when active and grey when the master switch is off.
     */
    @BindView(R.id.cbmedicationReminders)
    CheckBox checkBoxMedicationReminders;
    @BindView(R.id.checkBoxRefillReminders)
    CheckBox checkBoxRefillReminders;
    @BindView(R.id.checkBoxImportantUpdates)
    CheckBox checkBoxImportantUpdates;
    /**
     * Hidden until a load or save failure reports a message, and hidden again when a save passes
     * validation.
     */
    @BindView(R.id.llErrorBox)
    LinearLayout llErrorBox;
    @BindView(R.id.txtErrorMessage)
    TextView txtErrorMessage;
    @BindView(R.id.btnSave)
    Button btnSave;
    /**
     * Toggled together with edtPhone so the divider only appears under a visible phone field.
     */
    @BindView(R.id.separatorPhone)
    View seperatorPhone;

    /**
     * Read from the app preferences under "accountType"; group and self accounts never get refill
     * reminders, neither on screen nor in what is saved.
     */
    private String accountType;
    /**
     * Read once in onCreate; with it unconfirmed and notifications off, the loaded settings leave
     * the switches and save button disabled.
     */
    private boolean isEmailConfirmed;

    private SimpleObject[] spProviderArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_preferences);
        // FLAG_SECURE keeps the screen out of screenshots and shows it blank in the recent-apps
        // list.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        // Binding must come after setContentView, so the ids exist, and before setListeners, which
        // dereferences the bound fields.
        ButterKnife.bind(this);

        setActionBar();
        setHeaders(getString(R.string.notification_preferences));

        setListeners();

        // An absent value defaults to the empty string, which matches neither account type, so the
        // refill checkbox stays visible.
        accountType = getAppPreferences().getString("accountType", "");

        if (accountType.equalsIgnoreCase(getString(R.string.account_type_group))
                || accountType.equalsIgnoreCase(getString(R.string.account_type_self))) {
            checkBoxRefillReminders.setVisibility(View.GONE);

        } else {
            checkBoxRefillReminders.setVisibility(View.VISIBLE);
        }
        isEmailConfirmed = AppPrefSettings.getInstance().getAccountDeatils().isEmailConfirmed();

        //load data from backend
        getOldSettings();

        Analytics.trackScreen(this, "Notification Preferences Screen");
    }

    private void getOldSettings() {
        // The activity passes itself both as context and as the NotificationInterface receiver, so
        // the result comes back asynchronously through onNotificationSuccess or
        // onNotificationFailure.
        NotificationPreferenceTask task = new NotificationPreferenceTask(this, this);
        task.getNotification();
    }

    @Override
    public void populate(NotificationPreferences notificationPreferences) {


        if (notificationPreferences == null) {
            return;
        }

        // getReminderMethod must not be null, because a switch on a null String throws
        // NullPointerException; a value other than the three cases leaves the radio buttons
        // unchanged.
        switch (notificationPreferences.getReminderMethod()) {
            case "email":
                rbEmail.setChecked(true);
                break;

            case "mobile":
                rbNotification.setChecked(true);
                break;

            case "text":
                rbTextMessage.setChecked(true);
                break;

        }

        edtPhone.setText(notificationPreferences.getPhone());
        txtEmail.setText(notificationPreferences.getEmail());

        // If this changes the switch's state, its OnCheckedChangeListener runs and checks or
        // clears all three reminder boxes, and on turning off also shows the warning dialog.
        swAllNotifications.setChecked(notificationPreferences.getHasNotifications());
        swMedicationNameNotifications.setChecked(notificationPreferences.getShowTurncatedMedicationNameNotifications());
        // Controls stay usable when the email is confirmed or notifications are already on; for
        // example, unconfirmed email with notifications off gives false, disabling both switches
        // and the save button.
        swMedicationNameNotifications.setEnabled(isEmailConfirmed || notificationPreferences.getHasNotifications());
        swAllNotifications.setEnabled(isEmailConfirmed || notificationPreferences.getHasNotifications());
        btnSave.setClickable(isEmailConfirmed || notificationPreferences.getHasNotifications());
        btnSave.setEnabled(isEmailConfirmed || notificationPreferences.getHasNotifications());

        if (!isEmailConfirmed && !notificationPreferences.getHasNotifications()) {
            showNotificationDialog();
        }


        accountType = getAppPreferences().getString("accountType", "");

        // The checkbox states are set after the switch on purpose, so the loaded flags overwrite
        // whatever the switch listener just set; getProfileNotifications must be non-null on this
        // branch.
        if (notificationPreferences.getHasNotifications()) {

            ProfileNotifications profileNotifications =
                    notificationPreferences.getProfileNotifications();

            checkBoxMedicationReminders.setChecked(profileNotifications.isMedicationReminders());
            checkBoxRefillReminders.setChecked(profileNotifications.isRefillReminders());
            checkBoxImportantUpdates.setChecked(profileNotifications.isImportantUpdates());

            checkBoxImportantUpdates.setTextColor(ContextCompat.getColor(this, R.color.white));
            checkBoxMedicationReminders.setTextColor(ContextCompat.getColor(this, R.color.white));
            checkBoxRefillReminders.setTextColor(ContextCompat.getColor(this, R.color.white));

        } else {

            checkBoxMedicationReminders.setChecked(false);
            checkBoxRefillReminders.setChecked(false);
            checkBoxImportantUpdates.setChecked(false);

            checkBoxImportantUpdates.setTextColor(
                    ContextCompat.getColor(this, R.color.disable_checkbox_text_color));
            checkBoxMedicationReminders.setTextColor(
                    ContextCompat.getColor(this, R.color.disable_checkbox_text_color));
            checkBoxRefillReminders.setTextColor(
                    ContextCompat.getColor(this, R.color.disable_checkbox_text_color));

        }
    }

    protected void saveNotificationPrefs() {

        if (fieldsFilledCorrectly()) {

            SharedPreferences.Editor preferencesEditor = getAppPreferences().edit();
            // These local flags are applied before the request is sent, so they hold the new
            // values whatever the server later answers.
            preferencesEditor.putBoolean("hasReminders", swAllNotifications.isChecked());

            accountType = getAppPreferences().getString("accountType", "");

            if (swAllNotifications.isChecked()) {
                preferencesEditor.putBoolean("hasMedicationReminders", checkBoxMedicationReminders.isChecked());
                preferencesEditor.putBoolean("hasImportantUpdates", checkBoxImportantUpdates.isChecked());

                // Refill is forced off for group and self accounts even if the hidden checkbox is
                // checked; for example, a self account with the switch on and refill checked
                // stores hasRefillReminders as false.
                if (accountType.equalsIgnoreCase(getString(R.string.account_type_group))
                        || accountType.equalsIgnoreCase(getString(R.string.account_type_self))) {

                    preferencesEditor.putBoolean("hasRefillReminders", false);

                } else {
                    preferencesEditor.putBoolean("hasRefillReminders", checkBoxRefillReminders.isChecked());
                }


            } else {

                preferencesEditor.putBoolean("hasMedicationReminders", false);
                preferencesEditor.putBoolean("hasRefillReminders", false);
                preferencesEditor.putBoolean("hasImportantUpdates", false);

            }

            // apply writes the edits to disk asynchronously and does not report failure.
            preferencesEditor.apply();

            llErrorBox.setVisibility(View.GONE);

            // Stays null if no radio button is checked, and is then sent as a null reminder
            // method.
            String selectedNotificationMethod = null;

            if (rbEmail.isChecked()) {
                selectedNotificationMethod = "email";
            }

            if (rbTextMessage.isChecked()) {
                selectedNotificationMethod = "text";
            }

            if (rbNotification.isChecked()) {
                selectedNotificationMethod = "mobile";
            }

            NotificationPreferences notificationPreferences = new NotificationPreferences();

            // An empty phone field leaves the phone unset instead of sending an empty string.
            if (!TextUtils.isEmpty(edtPhone.getText().toString())) {
                notificationPreferences.setPhone(edtPhone.getText().toString());
            }

            notificationPreferences.setEmail(txtEmail.getText().toString());

            notificationPreferences.setHasNotifications(swAllNotifications.isChecked());

            // Built with the same switch and account-type rules as the local flags above, so both
            // always agree.
            ProfileNotifications pn = new ProfileNotifications();

            if (swAllNotifications.isChecked()) {

                pn.setMedicationReminders(checkBoxMedicationReminders.isChecked());
                pn.setImportantUpdates(checkBoxImportantUpdates.isChecked());

                if (accountType.equalsIgnoreCase(getString(R.string.account_type_group))
                        || accountType.equalsIgnoreCase(getString(R.string.account_type_self))) {

                    pn.setRefillReminders(false);

                } else {
                    pn.setRefillReminders(checkBoxRefillReminders.isChecked());
                }


            } else {

                pn.setMedicationReminders(false);
                pn.setRefillReminders(false);
                pn.setImportantUpdates(false);
            }

            notificationPreferences.setProfileNotifications(pn);

            notificationPreferences.setShowTurncatedMedicationNameNotifications(swMedicationNameNotifications.isChecked());
            notificationPreferences.setReminderMethod(selectedNotificationMethod);
            notificationPreferences.setReminderProvider(null);

            // Only this request is sent; the NotificationPreferences object above just collects
            // the values before they are copied into it.
            NotificationEditRequest request = new NotificationEditRequest();

            request.setEmail(notificationPreferences.getEmail());

            if (!TextUtils.isEmpty(edtPhone.getText().toString())) {
                request.setPhone(edtPhone.getText().toString());
            }

            request.setHasIncludeMedicationTurncatedName(notificationPreferences.getShowTurncatedMedicationNameNotifications());
            request.setHasNotifications(notificationPreferences.getHasNotifications());
            request.setReminderMethod(notificationPreferences.getReminderMethod());

            // The request takes the entity.settings ProfileNotifications type, so the flags are
            // copied field by field out of the cmn model.
            com.jaldero.entity.settings.ProfileNotifications pns = new com.jaldero.entity.settings.ProfileNotifications();
            pns.setImportantUpdates(notificationPreferences.getProfileNotifications().isImportantUpdates());
            pns.setMedicationReminders(notificationPreferences.getProfileNotifications().isMedicationReminders());
            pns.setRefillReminders(notificationPreferences.getProfileNotifications().isRefillReminders());
            request.setProfileNotifications(pns);

            // Serializes the outgoing request with Gson for the debug log.
            LogHelper.d(new Gson().toJson(request));

            //Send the updated settings to backend
            NotificationEditTask task = new NotificationEditTask(
                    this, this, request, getAppPreferences().getLong("profileId", 0L));

            task.editNotification();
        }
    }

    private void setListeners() {

        // Each radio listener acts only when its button becomes selected; deselection is ignored
        // because the newly selected button sets the visibility of all three views. Email shows
        // only the email text.
        rbEmail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isSelected) {
                if (isSelected) {
                    txtEmail.setVisibility(View.VISIBLE);
                    edtPhone.setVisibility(View.GONE);
                    seperatorPhone.setVisibility(View.GONE);
                }
            }
        });

        // The mobile option needs no contact field, so both the email and the phone views are
        // hidden.
        rbNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isSelected) {
                if (isSelected) {
                    txtEmail.setVisibility(View.GONE);
                    edtPhone.setVisibility(View.GONE);
                    seperatorPhone.setVisibility(View.GONE);
                }
            }
        });

        // Text messages need a phone number, so the phone field and its separator are shown and
        // the email is hidden.
        rbTextMessage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isSelected) {
                if (isSelected) {
                    txtEmail.setVisibility(View.GONE);
                    edtPhone.setVisibility(View.VISIBLE);
                    seperatorPhone.setVisibility(View.VISIBLE);
                }
            }
        });

        // Turning on checks all three boxes, including refill for group and self accounts where it
        // is hidden; the save path still forces refill off for those accounts.
        swAllNotifications.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    // The warning dialog is informational only and does not turn the switch back
                    // on.
                    showWarningDialog();
                    checkBoxImportantUpdates.setTextColor(
                            ContextCompat.getColor(NotificationPreferencesActivity.this,
                                    R.color.disable_checkbox_text_color));
                    checkBoxImportantUpdates.setEnabled(false);
                    checkBoxMedicationReminders.setTextColor(
                            ContextCompat.getColor(NotificationPreferencesActivity.this,
                                    R.color.disable_checkbox_text_color));
                    checkBoxMedicationReminders.setEnabled(false);
                    checkBoxRefillReminders.setEnabled(false);
                    checkBoxRefillReminders.setTextColor(
                            ContextCompat.getColor(NotificationPreferencesActivity.this,
                                    R.color.disable_checkbox_text_color));

                    checkBoxMedicationReminders.setChecked(false);
                    checkBoxRefillReminders.setChecked(false);
                    checkBoxImportantUpdates.setChecked(false);

                } else {

                    checkBoxImportantUpdates.setTextColor(
                            ContextCompat.getColor(NotificationPreferencesActivity.this,
                                    R.color.white));
                    checkBoxMedicationReminders.setTextColor(
                            ContextCompat.getColor(NotificationPreferencesActivity.this,
                                    R.color.white));
                    checkBoxRefillReminders.setTextColor(
                            ContextCompat.getColor(NotificationPreferencesActivity.this,
                                    R.color.white));
                    checkBoxImportantUpdates.setEnabled(true);
                    checkBoxMedicationReminders.setEnabled(true);
                    checkBoxRefillReminders.setEnabled(true);

                    checkBoxMedicationReminders.setChecked(true);
                    checkBoxRefillReminders.setChecked(true);
                    checkBoxImportantUpdates.setChecked(true);
                }
            }
        });

        // Uses a click listener rather than a checked-change listener, so it reacts only to taps
        // and not to the setChecked calls made while loading; the confirmation dialog appears only
        // when the switch is turned on.
        swMedicationNameNotifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (swMedicationNameNotifications.isChecked()) {
                    showConfirmTurncatedMedicationNameNotificationWarningDialog();
                }
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveNotificationPrefs();
            }
        });

        edtPhone.addTextChangedListener(FormattingUtils.getPhoneNumberTextWatcher(edtPhone));
    }



    private boolean fieldsFilledCorrectly() {

        if (rbEmail.isChecked()) {

            // An empty email stops validation at once with an inline error and a red hint.
            if (txtEmail.getText().toString().equals("")) {
                txtEmail.setError(getString(R.string.error_cannot_be_empty));
                txtEmail.setHintTextColor(getResources().getColor(R.color.red));
                return false;
            }

            // isValidEmail rejects the address; the user gets a dialog plus the inline error, and
            // the save is refused.
            if (!isValidEmail(txtEmail.getText().toString())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getResources().getString(R.string.email_address_invalid));
                builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
                txtEmail.setError(getString(R.string.email_address_invalid));
                txtEmail.setHintTextColor(getResources().getColor(R.color.red));
                return false;
            }

            txtEmail.setError(null);
            return true;

        } else if (rbTextMessage.isChecked()) {

            // An empty phone records failure but keeps going, so the error is shown; the pattern
            // check below is skipped for an empty value, and the method returns false.
            boolean returnValue = true;

            if (edtPhone.getText().toString().equals("")) {
                edtPhone.setError(getString(R.string.error_cannot_be_empty));
                edtPhone.setHintTextColor(getResources().getColor(R.color.red));
                returnValue = false;
            } else {
                edtPhone.setError(null);
                edtPhone.setHintTextColor(getResources().getColor(R.color.black));
            }

            String phoneNumber = edtPhone.getText().toString();
            // A non-empty number that fails isPhoneNumberMatchThePattern shows a dialog and
            // returns false; for example, an empty field never reaches this dialog.
            if (!phoneNumber.equals("") && !isPhoneNumberMatchThePattern(phoneNumber)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getResources().getString(R.string.phone_number_invalid));
                builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
                return false;
            }

            return returnValue;

        } else {

            return true;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Non-cancelable, so it only closes through the Close button.
     */
    private void showWarningDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.disable_notifications_warning))
                .setCancelable(false)
                .setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shown after a load when the email is unconfirmed and notifications are off, the same case
     * that disables the controls; non-cancelable with a single Close button.
     */
    private void showNotificationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.enable_mail_warning))
                .setCancelable(false)
                .setTitle("Welcome To JaldeRo!")
                .setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * OK keeps the medication-name switch on; Cancel turns it back off. Because the switch uses a
     * click listener, that setChecked call does not reopen this dialog.
     */
    private void showConfirmTurncatedMedicationNameNotificationWarningDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.title_turncate_medication_name_display_notification));
        builder.setMessage(getString(R.string.disable_enable_medication_turncate_name_warning))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        swMedicationNameNotifications.setChecked(false);
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onTaskCompleted(AsyncTask task) {

        showInformationDialog(getString(R.string.settings_updated_message), true);
        // Stores the switch state only after a successful save, unlike the reminder flags, which
        // saveNotificationPrefs writes before sending.
        setHaseIncludeTurncatedMedicationName();
    }

    @Override
    public void onServiceError(String errorMessage) {
        showWarning(errorMessage);
    }

    /**
     * The box stays visible until a later save passes validation and hides it.
     */
    private void showWarning(String message) {
        txtErrorMessage.setText(message);
        llErrorBox.setVisibility(View.VISIBLE);
    }

    private void setHaseIncludeTurncatedMedicationName() {
        SharedPreferences.Editor preferencesEditor = getAppPreferences().edit();
        preferencesEditor.putBoolean("hasIncludeTurncatedMedicationName", swMedicationNameNotifications.isChecked());
        preferencesEditor.apply();
    }

    @Override
    public void onNotificationSuccess(NotificationPrefs prefs) {

        if (prefs == null) {
            return;
        }

        // getReminderMethod must not be null, since a switch on a null String throws
        // NullPointerException; unknown values leave the radio buttons unchanged.
        switch (prefs.getReminderMethod()) {
            case "email":
                rbEmail.setChecked(true);
                break;

            case "mobile":
                rbNotification.setChecked(true);
                break;

            case "text":
                rbTextMessage.setChecked(true);
                break;

        }

        edtPhone.setText(prefs.getPhone());
        txtEmail.setText(prefs.getEmail());

        // A change of state here fires the switch listener, which resets all three checkboxes
        // before the loaded flags are applied below.
        swAllNotifications.setChecked(prefs.isHasNotifications());
        swMedicationNameNotifications.setChecked(prefs.isHasIncludeMedicationTurncatedName());
        swMedicationNameNotifications.setEnabled(isEmailConfirmed || prefs.isHasNotifications());
        swAllNotifications.setEnabled(isEmailConfirmed || prefs.isHasNotifications());
        btnSave.setClickable(isEmailConfirmed || prefs.isHasNotifications());
        btnSave.setEnabled(isEmailConfirmed || prefs.isHasNotifications());

        if (!isEmailConfirmed && !prefs.isHasNotifications()) {
            showNotificationDialog();
        }


        accountType = getAppPreferences().getString("accountType", "");

        // When notifications are on, the loaded flags replace what the switch listener set;
        // getProfileNotifications must be non-null here.
        if (prefs.isHasNotifications()) {

            com.jaldero.entity.settings.ProfileNotifications profileNotifications =
                    prefs.getProfileNotifications();

            checkBoxMedicationReminders.setChecked(profileNotifications.isMedicationReminders());
            checkBoxRefillReminders.setChecked(profileNotifications.isRefillReminders());
            checkBoxImportantUpdates.setChecked(profileNotifications.isImportantUpdates());

            checkBoxImportantUpdates.setTextColor(ContextCompat.getColor(this, R.color.white));
            checkBoxMedicationReminders.setTextColor(ContextCompat.getColor(this, R.color.white));
            checkBoxRefillReminders.setTextColor(ContextCompat.getColor(this, R.color.white));

        } else {

            checkBoxMedicationReminders.setChecked(false);
            checkBoxRefillReminders.setChecked(false);
            checkBoxImportantUpdates.setChecked(false);

            checkBoxImportantUpdates.setTextColor(
                    ContextCompat.getColor(this, R.color.disable_checkbox_text_color));
            checkBoxMedicationReminders.setTextColor(
                    ContextCompat.getColor(this, R.color.disable_checkbox_text_color));
            checkBoxRefillReminders.setTextColor(
                    ContextCompat.getColor(this, R.color.disable_checkbox_text_color));
        }
    }


    @Override
    public void onNotificationFailure(String message) {
        showWarning(message);
    }

    @Override
    public void onNotificationEditSuccess() {
        showInformationDialog(getString(R.string.settings_updated_message), true);
        setHaseIncludeTurncatedMedicationName();
    }

    @Override
    public void onNotificationEditFailure(String message) {
        showWarning(message);
    }
}
