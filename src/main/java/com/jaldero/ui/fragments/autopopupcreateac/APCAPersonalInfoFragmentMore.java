/*
 * Finishes an auto-populated account: it collects a date of birth, a time zone and one security
 * answer, sends them to the server, then logs the user in as the account owner. onCreateView takes
 * the APCreateAccount and question list from the host UpdateAPCAActivity, fills the time zone
 * spinner from the AppPrefSettings cache or a TimeZoneTask fetch, and restores earlier answers and
 * the prevDoB kept on the activity. The create button validates, writes into the shared account,
 * builds an AutoPopAccountRequest and starts AutoPopAccountTask. Success chains to GetProfileTask,
 * and onProfileSuccess stores the owner profile in preferences and opens MainActivity. The host
 * must be an UpdateAPCAActivity that is also a BaseActivity, because both casts are made
 * throughout.
 */
package com.jaldero.ui.fragments.autopopupcreateac;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldero.R;
import com.jaldero.cmn.APCreateAccount;
import com.jaldero.cmn.Account;
import com.jaldero.cmn.AccountInformation;
import com.jaldero.cmn.CreateAccount;
import com.jaldero.cmn.Login;
import com.jaldero.cmn.Profile;
import com.jaldero.entity.basicTask.Timezone;
import com.jaldero.entity.circleOfCare.JaldeRoAccountInformation;
import com.jaldero.entity.createAutoPop.AutoPopAccountRequest;
import com.jaldero.entity.getProfile.ProfileDetails;
import com.jaldero.entity.getProfile.Profiles;
import com.jaldero.interfaces.restCallBack.CreateAutoPopInterface;
import com.jaldero.interfaces.restCallBack.GetProfileInterface;
import com.jaldero.interfaces.restCallBack.TimeZoneInterface;
import com.jaldero.restService.AutoPopAccountTask;
import com.jaldero.restService.GetProfileTask;
import com.jaldero.restService.TimeZoneTask;
import com.jaldero.ui.BaseActivity;
import com.jaldero.ui.MainActivity;
import com.jaldero.ui.UpdateAPCAActivity;
import com.jaldero.utils.Analytics;
import com.jaldero.utils.AppPrefSettings;
import com.jaldero.utils.EncryptionUtils;
import com.jaldero.utils.LogHelper;
import com.jaldero.utils.MissingFieldDialog;
import com.jaldero.utils.adapters.NothingSelectedSpinnerAdapter;
import com.jaldero.ws.CreateAPCAAccountTask;
import com.jaldero.ws.GetProfileInfoTask;
import com.jaldero.ws.ServerErrorCallback;
import com.jaldero.ws.TaskCompletedListener;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

/**
 * Acts as the listener for the date picker and for every request it starts, so all server results
 * come back through the callback methods below.
 */
public class APCAPersonalInfoFragmentMore extends Fragment implements android.app.DatePickerDialog.OnDateSetListener,
        TaskCompletedListener, ServerErrorCallback, TimeZoneInterface, CreateAutoPopInterface, GetProfileInterface {
    /**
     * The host BaseActivity's preferences; the owner profile, plan and onboarding keys are written
     * here once the profiles load.
     */
    private SharedPreferences appPreferences;
    /**
     * The ButterKnife-bound views below are assigned by ButterKnife.bind in onCreateView, which is
     * why they are not private.
     */
    @BindView(R.id.edtAnswerFirst)
    EditText edtAnswerOne;
    @BindView(R.id.spTimeZone)
    Spinner spTimeZone;
    @BindView(R.id.spnQuestionFirst)
    Spinner spnQuestionOne;
    @BindView(R.id.txtDob)
    TextView txtDob;
    /**
     * The answer restored from the account, kept so it can be put back when the user returns to
     * the question it belongs to.
     */
    private String answerOne;
    /**
     * The account held by the host activity; time zone, question, answer and date of birth are
     * written into it before the request is built.
     */
    private APCreateAccount account;
    /**
     * The chosen birth date, used by the age check, the date label and savePersonalInfo.
     */
    private Calendar dateSelected;
    private List<String> mQuestionsList;
    /**
     * The question currently treated as chosen; the selection listener compares against it to
     * decide whether to clear the answer.
     */
    private String mSpnOneSelection;
    /**
     * Snapshot of the question list, used to rebuild spinner one's adapter on every touch.
     */
    private String[] mSpnOneArray;
    /**
     * Time zone names in cache order, so index i is spinner position i whenever the plain adapter
     * is installed.
     */
    private String[] mTimezoneNames;
    private AppPrefSettings session;

    /**
     * Returns a fresh instance with no arguments; all state comes from the host activity in
     * onCreateView.
     */
    public static APCAPersonalInfoFragmentMore getInstance() {
        return new APCAPersonalInfoFragmentMore();
    }

    /**
     * The order matters: views are bound before use, account is read before previousValues and
     * populateWithProfile, and getTimeZoneNames runs before populateWithProfile because that
     * method walks mTimezoneNames.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apca_personal_info_2, container, false);
        session = new AppPrefSettings(getActivity());
        ButterKnife.bind(this, view);
        account = ((UpdateAPCAActivity) getActivity()).getAccount();
        appPreferences = ((BaseActivity) getActivity()).getAppPreferences();
        ((UpdateAPCAActivity) getActivity()).hideSoftKeyboard();
        getTimeZoneNames();
        populateSpinners();
        Analytics.trackScreen(getActivity(), "Create Auto Popup Account My-Meds Completing info");
        previousValues();
        populateWithProfile();
        return view;
    }

    /**
     * Starts dateSelected at the current day, replaces it with the activity's prevDoB when one
     * exists, then selects the spinner row whose name matches the account's time zone ignoring
     * case, so "central" selects a row named "Central".
     */
    public void populateWithProfile() {
        dateSelected = Calendar.getInstance();
        dateSelected.set(Calendar.HOUR, 0);
        dateSelected.set(Calendar.MINUTE, 0);
        dateSelected.set(Calendar.SECOND, 0);

        // prevDoB is written by savePersonalInfo and convertLocalToUTCTimeZone, so the chosen date
        // is still shown when this screen is built again.
        if (((UpdateAPCAActivity) getActivity()).prevDoB != null) {
            dateSelected.setTimeInMillis(((UpdateAPCAActivity) getActivity()).prevDoB);
            setDateButton();
        }
        if (mTimezoneNames != null && account.getTimeZone() != null && !account.getTimeZone().isEmpty()) {
            for(int i= 0; i< mTimezoneNames.length; i++){
                if (account.getTimeZone().equalsIgnoreCase(mTimezoneNames[i])){
                    spTimeZone.setSelection(i);
                    break;
                }
            }
        }
    }

    /**
     * Puts the stored answer back into the field and into answerOne, so the question listener can
     * restore it later.
     */
    private void previousValues() {

        if (account != null && !TextUtils.isEmpty(account.getAnswerOne())) {
            edtAnswerOne.setText(account.getAnswerOne());
            answerOne = account.getAnswerOne();
        }

    }

    /**
     * The first question becomes the initial selection for spinner one; listeners are attached
     * only when the list is non-null and non-empty.
     */
    public void populateSpinners() {
        mQuestionsList = ((UpdateAPCAActivity) getActivity()).getQuestionsList();
        if (mQuestionsList != null && mQuestionsList.size() > 0) {
            mSpnOneSelection = account != null && mQuestionsList.contains(account.getQuestionOne())
                    ? account.getQuestionOne() : mQuestionsList.get(0);
            String mSpnTwoSelection = mQuestionsList.size() > 1 ? mQuestionsList.get(1) : null;
            String mSpnThreeSelection = mQuestionsList.size() > 2 ? mQuestionsList.get(2) : null;
            setSpinner(spnQuestionOne, mSpnOneSelection, mSpnTwoSelection, mSpnThreeSelection, 1);
            setListeners();
        }

    }

    /**
     * Converts the list to an array, keeps a copy for spinner one, and selects the position of
     * selection without animation; ArrayAdapter.getPosition gives -1 when the text is not in the
     * array.
     */
    private void setSpinner(Spinner spinner, String selection, String selection2, String selection3, int spinnerVal) {
        String[] array = new String[mQuestionsList.size()];
        array = mQuestionsList.toArray(array);
        int selectionPosition;
        if (spinnerVal == 1) {
            mSpnOneArray = Arrays.copyOf(array, array.length);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, array);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        selectionPosition = adapter.getPosition(selection);
        spinner.setSelection(selectionPosition, false);
    }

    /**
     * These listeners link the question spinner to the answer field and keep the account's answer
     * current while the user edits.
     */
    private void setListeners() {

        spnQuestionOne.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                Log.d("SecurityQuestions", "OnItemSelectedListener One");
                // A different question clears the answer, while the current one brings back
                // answerOne. With "Q1" current, picking "Q2" empties the field and makes "Q2"
                // current; a callback for the initial item lands in the else branch and keeps the
                // restored answer.
                String val = (String) adapterView.getItemAtPosition(position);
                if (!val.equalsIgnoreCase(mSpnOneSelection)) {
                    mSpnOneSelection = val;
                    edtAnswerOne.setText("");
                } else {
                    if (answerOne != null) {
                        edtAnswerOne.setText(answerOne);
                    } else {
                        edtAnswerOne.setText("");
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Each touch installs a new adapter built from the saved array and reselects the current
        // question before the dropdown opens; performClick keeps the touch reported as a click,
        // and its result is returned.
        spnQuestionOne.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                answerOne = edtAnswerOne.getText().toString();
                ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, mSpnOneArray);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnQuestionOne.setAdapter(adapter);
                spnQuestionOne.setSelection(findSelectedPosition(mSpnOneArray, mSpnOneSelection));
                return v.performClick();
            }
        });

        // Runs when focus is gained and when it is lost, copying the typed answer into the account
        // and hiding the keyboard each time.
        edtAnswerOne.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focusChanged) {
                account.setQuestionOne((String) spnQuestionOne.getSelectedItem());
                account.setAnswerOne(edtAnswerOne.getText().toString());
                closeKeyboardAfterEdit(getActivity(), edtAnswerOne.getWindowToken());
            }
        });
    }

    /**
     * Exact, case-sensitive linear search; a missing value gives 0, so spinner one falls back to
     * its first question. For {"A","B","C"} and "B" it returns 1.
     */
    private int findSelectedPosition(String[] list, String stringToBeFound) {
        int possition = 0;
        for (int i = 0; i < list.length; i++) {
            if (list[i].equals(stringToBeFound)) {
                possition = i;
                break;
            }
        }
        return possition;
    }

    /**
     * With no date shown the picker opens at today minus 13 years, otherwise at dateSelected. If
     * the dialog rejects the date, it opens on 1 January instead: 53 years back in the first
     * branch, since calendar has already moved back 13, and 40 years back in the second.
     */
    @OnClick(R.id.txtDob)
    public void displayDatePicker() {
        DatePickerDialog dobPicker;
        // Keeps a tap on the label opening the picker rather than taking focus; createAccount
        // turns focus back on to show an error.
        txtDob.setFocusableInTouchMode(false);
        Calendar calendar = Calendar.getInstance();
        if (TextUtils.isEmpty(txtDob.getText())) {
            calendar.add(Calendar.YEAR, -13);
            int year = calendar.get(Calendar.YEAR);
            try {
                dobPicker = new DatePickerDialog(getActivity(), this, year, calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
            } catch (IllegalArgumentException e) {
                year = calendar.get(Calendar.YEAR) - 40;
                dobPicker = new DatePickerDialog(getActivity(), this, year, 0, 1);
            }

            dobPicker.setTitle(getString(R.string.date_of_birth));
            dobPicker.show();
        } else {
            try {
                dobPicker = new DatePickerDialog(getActivity(), this, dateSelected.get(Calendar.YEAR), dateSelected.get(Calendar.MONTH),
                        dateSelected
                                .get(Calendar.DAY_OF_MONTH));
            } catch (IllegalArgumentException e) {
                int year = calendar.get(Calendar.YEAR) - 40;
                dobPicker = new DatePickerDialog(getActivity(), this, year, 0, 1);
            }

            dobPicker.setTitle(getString(R.string.date_of_birth));
            dobPicker.show();
        }
    }

    /**
     * Runs validation, stores personal info, then checks the answer before anything is sent. The
     * account's date of birth is reset from prevDoB and converted, and only then is the request
     * built, so the request carries the converted value.
     */
    @OnClick(R.id.createAccount)
    public void createAccount() {
        if (areFieldsValid()) {
            savePersonalInfo();
            if (fieldsFilledCorrectly()) {
                saveQuestionsAndAnswers();
                LogHelper.i("Selected birthdate in milesec" + account.getDob());
                account.setDob(((UpdateAPCAActivity) getActivity()).prevDoB);
                account.setAutoImport(true);
                convertLocalToUTCTimeZone();
                AutoPopAccountRequest accountRequest = saveAutoPopRequest(account);
                LogHelper.i("Selected birthdate in milesec" + account.getDob());
                LogHelper.i("Selected birthdate in milesec" + ((UpdateAPCAActivity) getActivity()).prevDoB);
                new AutoPopAccountTask(getActivity(), accountRequest, this).createAutoPopAccount();
            }
        } else {
            // When a date is shown but validation failed, focus moves to the label so its age
            // error is displayed.
            if (!Objects.equals(txtDob.getText().toString(), "")) {
                txtDob.setFocusableInTouchMode(true);
                txtDob.requestFocus();
            }
        }
    }

    /**
     * Copies account fields one to one into the request; accountId, insuranceID and token are read
     * as fields, not through getters.
     */
    private AutoPopAccountRequest saveAutoPopRequest(APCreateAccount account) {
        AutoPopAccountRequest autoPopAccountRequest = new AutoPopAccountRequest();
        autoPopAccountRequest.setAccountId(account.accountId);
        autoPopAccountRequest.setInsuranceId(account.insuranceID);
        autoPopAccountRequest.setDob(account.getDob());
        autoPopAccountRequest.setIsAutoImport(account.isAutoImport());
        autoPopAccountRequest.setToken(account.token);
        autoPopAccountRequest.setAnswer1(account.getAnswerOne());
        autoPopAccountRequest.setFirstName(account.getFirstName());
        autoPopAccountRequest.setLastName(account.getLastName());
        autoPopAccountRequest.setSecurityQuestion1(account.getQuestionOne());
        autoPopAccountRequest.setTimeZone(account.getTimeZone());
        return autoPopAccountRequest;
    }

    /**
     * Takes prevDoB from dateSelected and the time zone from the trimmed text of the selected
     * spinner item. It relies on areFieldsValid having run first.
     */
    private void savePersonalInfo() {
        if (null == account) {
            account = ((UpdateAPCAActivity) getActivity()).getAccount();
        }
        //Date of Birth
        ((UpdateAPCAActivity) getActivity()).prevDoB = dateSelected.getTimeInMillis();
        String sTimezone = spTimeZone.getSelectedItem().toString().trim();
        account.setTimeZone(sTimezone);
        account.gender = null;

    }

    /**
     * Runs every check instead of stopping at the first, so all errors show at once. The age error
     * applies only when a date is shown, and the empty error only when none is, so at most one
     * error lands on the label.
     */
    private boolean areFieldsValid() {
        boolean isOk = true;

        //Timezone
        if (spTimeZone.getSelectedItem() == null) {
            if (spTimeZone.getSelectedView() != null) {
                ((TextView) spTimeZone.getSelectedView()).setError(getResources().getString(R.string.error_cannot_be_empty));
                ((TextView) spTimeZone.getChildAt(0)).setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
            }
            isOk = false;
        }
        if (!Objects.equals(txtDob.getText().toString(), "") && !isRequiredAge()) {
            txtDob.setHintTextColor(getResources().getColor(R.color.red));
            txtDob.setError(getString(R.string.invalid_age));
            isOk = false;
        } else {
            txtDob.setError(null);
        }
        if (txtDob.getText().toString().equals("")) {
            txtDob.setHintTextColor(getResources().getColor(R.color.red));
            txtDob.setError(getString(R.string.error_cannot_be_empty));
            isOk = false;
        }
        return isOk;
    }

    /**
     * Measures from today at 23:59 back to dateSelected in mean Gregorian years of 365.2425 days.
     * Born 13 calendar years ago today with three leap days between, the gap is about 4748 days
     * plus nearly 24 hours, or 13.002 years, and passes; a day later it is 12.9995 and fails. A
     * null date fails.
     */
    private boolean isRequiredAge() {
        boolean isOverReqAge = false;
        if (dateSelected != null) {
            Calendar dateNow = Calendar.getInstance();
            dateNow.set(Calendar.HOUR_OF_DAY, 23);
            dateNow.set(Calendar.MINUTE, 59);
            long timeDiff = dateNow.getTime().getTime() - dateSelected.getTime().getTime();
            if (timeDiff / (1000d * 60 * 60 * 24 * 365.2425) >= 13) {
                isOverReqAge = true;
            }
        }
        return isOverReqAge;
    }

    /**
     * Normalises the picked day to local midnight. Today passes because its midnight is not after
     * the current time, while a future day shows an error dialog and leaves the label and
     * dateSelected unchanged.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        final Calendar previousDate = dateSelected;
        dateSelected = Calendar.getInstance();
        dateSelected.set(Calendar.YEAR, year);
        dateSelected.set(Calendar.MONTH, month);
        dateSelected.set(Calendar.DAY_OF_MONTH, day);
        dateSelected.set(Calendar.HOUR_OF_DAY, 0);
        dateSelected.set(Calendar.MINUTE, 0);
        dateSelected.set(Calendar.SECOND, 0);
        dateSelected.set(Calendar.MILLISECOND, 0);
        if (Calendar.getInstance().before(dateSelected)) {
            MissingFieldDialog.showDialog(R.string.error_dob, getActivity());
            dateSelected = previousDate;
        } else {
            setDateButton();
        }
    }

    /**
     * Shows dateSelected as MM/dd/yyyy in the device time zone; month index 2, day 5 appears as
     * 03/05 followed by the year.
     */
    @SuppressLint("SimpleDateFormat")
    public void setDateButton() {
        LogHelper.i("Selected birthdate in milesec" + dateSelected.getTimeInMillis());
        System.out.println(dateSelected.getTime());
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
        String date = dateFormat.format(dateSelected.getTimeInMillis());
        txtDob.setText(date);
    }

    /**
     * Handles the legacy task flow in two steps: completion of CreateAPCAAccountTask starts
     * GetProfileInfoTask behind a loading dialog, and completion of that task stores the owner and
     * opens the main screen, much as onProfileSuccess does.
     */
    @Override
    public void onTaskCompleted(AsyncTask task) {
        if (task instanceof CreateAPCAAccountTask) {
            AsyncTask<Login, Integer, String> taskGetProfileInfo = new GetProfileInfoTask(getActivity(), getActivity(), appPreferences, this,
                    (BaseActivity) getActivity());
            ((BaseActivity) getActivity()).createHandler(taskGetProfileInfo);
            ((BaseActivity) getActivity()).showLoadingDialog();
            taskGetProfileInfo.execute();
        } else if (task instanceof GetProfileInfoTask) {
            ((BaseActivity) getActivity()).dismissLoadingDialog();
            // An account with no profiles skips straight to dismissing the dialog and stays on
            // this screen.
            Account account = ((GetProfileInfoTask) task).getAccount();
            if (account != null && account.getProfiles().size() > 0) {
                AccountInformation.getInstance().setAccount(account);
                // With no profile flagged as owner, a toast is shown and nothing is written.
                Profile owner = chooseAccountOwner(account);
                if (owner == null) {
                    Toast.makeText(getActivity(), getString(R.string.no_profiles_warning), Toast.LENGTH_LONG).show();
                    ((BaseActivity) getActivity()).dismissLoadingDialog();
                    return;
                }
                String userName = owner.getFirstName() + " " + owner.getLastName();
                // All profile and owner keys go into one editor and are written together by apply
                // below.
                SharedPreferences.Editor editor = appPreferences.edit();
                editor.putLong("profileId", owner.getId());
                editor.putString("profileName", EncryptionUtils.encrypt(userName));
                editor.putInt("profilePermissions", owner.getPermissionType());
                editor.putString("profileTimezone", owner.getTimeZone());
                editor.putBoolean("isAccountOwner", true);
                editor.putLong("accountOwnerProfileId", owner.getId());
                editor.putString("accountOwnerName", EncryptionUtils.encrypt(userName));
                editor.putString("ownerProfileTimezone", owner.getTimeZone());
                editor.putInt("ownerProfilePermission", owner.getPermissionType());
                editor.putInt("currentMedicationsCount", owner.getCurrentMedCount());
                editor.putString("accountType", getResources().getString(R.string.account_type_autopop));

                // Health plan values left from account creation are removed, and only the keys
                // that exist.
                if (appPreferences.contains("Health_Plan_Id")) {
                    editor.remove("Health_Plan_Id");
                }
                if (appPreferences.contains("create_account_server_healthplans")) {
                    editor.remove("create_account_server_healthplans");
                }
                if (appPreferences.contains("Health_Plan_Name")) {
                    editor.remove("Health_Plan_Name");
                }
                if (appPreferences.contains("create_account_server_JaldeRoCode")) {
                    editor.remove("create_account_server_JaldeRoCode");
                }

                editor.putBoolean("isPremium", account.isPremium());
                editor.putBoolean("hasReminders", account.isHasNotifications());
                editor.putBoolean("hasIncludeTurncatedMedicationName", account.isHasIncludeTurncatedMedicationName());
                //Group Code
                String groupCode = appPreferences.getString("activate_group_server_JaldeRoCode", "test");
                editor.putString("activate_group_server_JaldeRoCode" + (owner.getId()), groupCode);
                editor.remove("activate_group_server_JaldeRoCode");

                //Group Name
                String groupName = appPreferences.getString("Activated_Health_Plan_Name", "test");
                editor.putString("Activated_Health_Plan_Name" + (owner.getId()), groupName);
                editor.remove("Activated_Health_Plan_Name");

                //Group id (long)
                long groupIdLong = appPreferences.getLong("Activated_Health_Plan_Id_Long", -1);
                editor.putLong("Activated_Health_Plan_Id_Long" + (owner.getId()), groupIdLong);
                // The plan id is stored both as a long and as its decimal string, so -1 becomes
                // "-1".
                editor.putString("Activated_Health_Plan_Id" + (owner.getId()), String.valueOf(groupIdLong));
                editor.remove("Activated_Health_Plan_Id_Long");

                //Specific group name
                String specificGroupName = appPreferences.getString("SPECIFIC_GROUP_NAME", "test");
                editor.putString("SPECIFIC_GROUP_NAME" + (owner.getId()), specificGroupName);
                editor.remove("SPECIFIC_GROUP_NAME");

                //Specific auto imported users
                int isAutoImported = appPreferences.getInt("SPECIFIC_AUTO_IMPORTED_USERS", -1);
                editor.putInt("SPECIFIC_AUTO_IMPORTED_USERS" + (owner.getId()), isAutoImported);
                editor.remove("SPECIFIC_AUTO_IMPORTED_USERS");

                // The unscoped onboarding flag is removed only when present and false; the
                // owner-scoped flag is always set true.
                if (appPreferences.contains("is_new_user_onboarding_shown") && !appPreferences.getBoolean("is_new_user_onboarding_shown", false)) {
                    editor.remove("is_new_user_onboarding_shown");
                }
                editor.putBoolean("is_new_user_onboarding_shown" + (owner.getId()), true);
                editor.apply();

                LogHelper.e("IS_ON_BOARDING_WORKFLOW_COMPLETED:" + "is_new_user_onboarding_shown" + (owner.getId()));
                //Logged In
                SharedPreferences loginSession = getActivity().getApplicationContext().getSharedPreferences("SP_to_remember_credentials", 0);
                SharedPreferences.Editor loginEditor = loginSession.edit();
                loginEditor.putBoolean("isLoggedIn", true);
                loginEditor.apply();
                // Start Main screen
                Intent intent = new Intent(getActivity(), MainActivity.class);
                //Send login value
                intent.putExtra("isLogin", true);
                intent.putExtra("profileName", userName);
                intent.putExtra("profileId", owner.getId());
                intent.putExtra("CurrentTab", 2);
                // The host is finished after MainActivity starts, so Back does not return to this
                // flow.
                getActivity().startActivity(intent);
                getActivity().finish();
            }
            ((BaseActivity) getActivity()).dismissLoadingDialog();
        }
    }

    /**
     * Without a stored time zone the adapter is wrapped with a placeholder row layout; otherwise
     * the plain adapter is used and the stored zone selected.
     */
    private void initTimezoneView() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, mTimezoneNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        if (null == account || null == account.getTimeZone() || TextUtils.isEmpty(account.getTimeZone())) {
            spTimeZone.setAdapter(new NothingSelectedSpinnerAdapter(adapter,
                    R.layout.timezone_spinner_row_nothing_selected_withoutastrik, getActivity()));
        } else {
            spTimeZone.setAdapter(adapter);
            spTimeZone.setSelection(getIndex(spTimeZone, account.getTimeZone()));
        }
    }

    /**
     * Exact, case-sensitive lookup that returns -1 when absent. The cast to ArrayAdapter holds
     * because this is only called after a plain ArrayAdapter is installed.
     */
    private int getIndex(Spinner spinner, String myString) {
        int index = 0;
        ArrayAdapter adapter = (ArrayAdapter) spinner.getAdapter();
        index = adapter.getPosition(myString);
        return index;
    }

    /**
     * Message-carrying errors from every request are shown through the same blocking dialog.
     */
    @Override
    public void onServerError(String message) {
        showWarning(message);
    }

    /**
     * Uses cached names when present; otherwise it starts a fetch, and the spinner is filled later
     * in onTimeZoneSuccess.
     */
    private void getTimeZoneNames() {
        mTimezoneNames = getTimezoneNames();
        if (mTimezoneNames == null) {
            new TimeZoneTask(getActivity(), this).getTimeZones();
        } else {
            initTimezoneView();
        }
    }

    /**
     * Returns null for both a missing and an empty cache, so either case leads to a fetch.
     */
    private String[] getTimezoneNames() {
        if (AppPrefSettings.getInstance().getTimeZones() == null) return null;
        List<Timezone> timezones = AppPrefSettings.getInstance().getTimeZones().getTimezones();
        if (timezones == null || timezones.isEmpty()) {
            return null;
        } else {
            String[] tzNames = new String[timezones.size()];
            for (int i = 0; i < timezones.size(); i++) {
                tzNames[i] = timezones.get(i).getName();
            }
            return tzNames;
        }
    }

    /**
     * Shifts the instant by removing the local raw offset, and the DST saving when active, then
     * adding the Central zone's raw offset and its DST saving when active. For a local zone of
     * UTC+2 without DST and Central standard time, the net move is -8 hours.
     */
    private void convertTimeZone(Calendar cal) {
        TimeZone localTimeZone = cal.getTimeZone();
        TimeZone cstTimezone = TimeZone.getTimeZone("CST");

        cal.setTimeZone(localTimeZone);
        cal.add(Calendar.MILLISECOND, localTimeZone.getRawOffset() * -1);

        if (localTimeZone.inDaylightTime(cal.getTime())) {
            cal.add(Calendar.MILLISECOND, cal.getTimeZone().getDSTSavings() * -1);
        }

        cal.add(Calendar.MILLISECOND, cstTimezone.getRawOffset());

        if (cstTimezone.inDaylightTime(cal.getTime())) {
            cal.add(Calendar.MILLISECOND, cstTimezone.getDSTSavings());
        }

        LogHelper.i("Selected birthdate in milesec" + cal.getTimeInMillis());
        System.out.println(cal.getTime());

    }

    /**
     * Returns the first profile whose owner flag is 1, or null when none has it.
     */
    private Profile chooseAccountOwner(Account account) {
        int listSize;
        listSize = account.getProfiles().size();
        for (int i = 0; i < listSize; i++) {
            if (account.getProfiles().get(i).getIsAccountOwner() == 1) {
                return account.getProfiles().get(i);
            }
        }
        return null;
    }

    /**
     * Only an empty answer is rejected; whitespace counts as filled. The error is cleared when the
     * answer is present.
     */
    private boolean fieldsFilledCorrectly() {
        boolean isBad = false;
        if (edtAnswerOne.getText().toString().equals("")) {
            edtAnswerOne.setError(getString(R.string.error_cannot_be_empty));
            isBad = true;
        } else {
            edtAnswerOne.setError(null);
        }
        return !isBad;
    }

    /**
     * Stores the displayed question text and the typed answer, fetching the account again if the
     * field was lost.
     */
    private void saveQuestionsAndAnswers() {
        if (null == account) {
            account = ((UpdateAPCAActivity) getActivity()).getAccount();
        }
        account.setQuestionOne((String) spnQuestionOne.getSelectedItem());
        account.setAnswerOne(edtAnswerOne.getText().toString());

    }

    /**
     * prevDoB is updated from the account first, then the date is truncated to midnight and the
     * zone switched to UTC before the millis are read back into the account. The formatted date is
     * used only for the log.
     */
    private void convertLocalToUTCTimeZone() {
        ((UpdateAPCAActivity) getActivity()).prevDoB = account.getDob();
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(account.getDob()));
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
        String date = dateFormat.format(cal.getTimeInMillis());
        Log.i("Formatted Date ", date);
        account.setDob(cal.getTimeInMillis());
    }

    /**
     * Needs a window token from a view that is attached; the flag 0 hides the keyboard however it
     * was opened.
     */
    public void closeKeyboardAfterEdit(Context contextFrom, IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) contextFrom.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(windowToken, 0);
    }

    /**
     * These failure callbacks take no action here; only the callbacks that carry a message show a
     * dialog.
     */
    @Override
    public void onAutoPopFailure() {

    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onProfileFailure() {

    }

    @Override
    public void onServerError() {

    }

    @Override
    public void onServiceError(String message) {
        showWarning(message);
    }

    /**
     * The dialog cannot be cancelled by Back or an outside tap; only its OK button closes it.
     */
    private void showWarning(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message).setCancelable(false).setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The passed list is not used; names are read back from the AppPrefSettings cache before the
     * spinner is built.
     */
    @Override
    public void onTimeZoneSuccess(List<Timezone> timezones) {
        mTimezoneNames = getTimezoneNames();
        initTimezoneView();
    }

    @Override
    public void onFailure(String message) {
        showWarning(message);
    }

    @Override
    public void onAutoPopFailure(String message) {
        showWarning(message);
    }

    /**
     * Stores the returned owner profile id, then requests the profiles with the account id and
     * token from the session's account details.
     */
    @Override
    public void onAutoPopSuccess(Long profileId) {
        appPreferences.edit().putLong("accountOwnerProfileId", profileId).apply();
        new GetProfileTask(getActivity(),this, session.getAccountDeatils().getAccountId(), session.getAccountDeatils().getToken()).getUserProfile();
    }

    /**
     * Does the same preference work as the legacy branch of onTaskCompleted, but premium and
     * notification flags come from the session account and the truncated-name flag from the owner
     * profile. An empty list skips to dismissing the loading dialog.
     */
    @Override
    public void onProfileSuccess(Profiles profiles) {
        if (profiles.getProfiles().size() > 0) {
            JaldeRoAccountInformation.getInstance().setAccount(session.getAccountDeatils());
            ProfileDetails owner = getAccountOwner(profiles);

            if (owner == null) {
                Toast.makeText(getActivity(), getString(R.string.no_profiles_warning), Toast.LENGTH_LONG).show();
                ((BaseActivity) getActivity()).dismissLoadingDialog();
                return;
            }
            String userName = owner.getFirstName() + " " + owner.getLastName();
            SharedPreferences.Editor editor = appPreferences.edit();
            editor.putLong("profileId", owner.getId());
            editor.putString("profileName", EncryptionUtils.encrypt(userName));
            editor.putInt("profilePermissions", (int) owner.getPermissionType());
            editor.putString("profileTimezone", owner.getTimeZone());
            editor.putBoolean("isAccountOwner", true);
            editor.putLong("accountOwnerProfileId", owner.getId());
            editor.putString("accountOwnerName", EncryptionUtils.encrypt(userName));
            editor.putString("ownerProfileTimezone", owner.getTimeZone());
            editor.putInt("ownerProfilePermission", (int) owner.getPermissionType());
            editor.putInt("currentMedicationsCount", (int) owner.getCurrentMedCount());
            editor.putString("accountType", getResources().getString(R.string.account_type_autopop));

            if (appPreferences.contains("Health_Plan_Id")) {
                editor.remove("Health_Plan_Id");
            }
            if (appPreferences.contains("create_account_server_healthplans")) {
                editor.remove("create_account_server_healthplans");
            }
            if (appPreferences.contains("Health_Plan_Name")) {
                editor.remove("Health_Plan_Name");
            }
            if (appPreferences.contains("create_account_server_JaldeRoCode")) {
                editor.remove("create_account_server_JaldeRoCode");
            }

            editor.putBoolean("isPremium", session.getAccountDeatils().getIsPremium());
            editor.putBoolean("hasReminders", session.getAccountDeatils().getHasNotifications());
            editor.putBoolean("hasIncludeTurncatedMedicationName", owner.getHasIncludeMedicationTurncatedName());
            //Group Code
            String groupCode = appPreferences.getString("activate_group_server_JaldeRoCode", "test");
            editor.putString("activate_group_server_JaldeRoCode" + (owner.getId()), groupCode);
            editor.remove("activate_group_server_JaldeRoCode");

            //Group Name
            String groupName = appPreferences.getString("Activated_Health_Plan_Name", "test");
            editor.putString("Activated_Health_Plan_Name" + (owner.getId()), groupName);
            editor.remove("Activated_Health_Plan_Name");

            //Group id (long)
            long groupIdLong = appPreferences.getLong("Activated_Health_Plan_Id_Long", -1);
            editor.putLong("Activated_Health_Plan_Id_Long" + (owner.getId()), groupIdLong);
            editor.putString("Activated_Health_Plan_Id" + (owner.getId()), String.valueOf(groupIdLong));
            editor.remove("Activated_Health_Plan_Id_Long");

            //Specific group name
            String specificGroupName = appPreferences.getString("SPECIFIC_GROUP_NAME", "test");
            editor.putString("SPECIFIC_GROUP_NAME" + (owner.getId()), specificGroupName);
            editor.remove("SPECIFIC_GROUP_NAME");

            //Specific auto imported users
            int isAutoImported = appPreferences.getInt("SPECIFIC_AUTO_IMPORTED_USERS", -1);
            editor.putInt("SPECIFIC_AUTO_IMPORTED_USERS" + (owner.getId()), isAutoImported);
            editor.remove("SPECIFIC_AUTO_IMPORTED_USERS");

            if (appPreferences.contains("is_new_user_onboarding_shown") && !appPreferences.getBoolean("is_new_user_onboarding_shown", false)) {
                editor.remove("is_new_user_onboarding_shown");
            }
            editor.putBoolean("is_new_user_onboarding_shown" + (owner.getId()), true);
            editor.apply();

            LogHelper.e("IS_ON_BOARDING_WORKFLOW_COMPLETED:" + "is_new_user_onboarding_shown" + (owner.getId()));
            //Logged In
            SharedPreferences loginSession = getActivity().getApplicationContext().getSharedPreferences("SP_to_remember_credentials", 0);
            SharedPreferences.Editor loginEditor = loginSession.edit();
            loginEditor.putBoolean("isLoggedIn", true);
            loginEditor.apply();
            // Start Main screen
            Intent intent = new Intent(getActivity(), MainActivity.class);
            //Send login value
            intent.putExtra("isLogin", true);
            intent.putExtra("profileName", userName);
            intent.putExtra("profileId", owner.getId());
            intent.putExtra("CurrentTab", 2);
            getActivity().startActivity(intent);
            getActivity().finish();
        }
        ((BaseActivity) getActivity()).dismissLoadingDialog();
    }

    /**
     * Returns the first profile detail flagged as owner with value 1, or null when none is
     * flagged.
     */
    private ProfileDetails getAccountOwner(Profiles profiles) {
        int listSize;
        listSize = profiles.getProfiles().size();
        for (int i = 0; i < listSize; i++) {
            if (profiles.getProfiles().get(i).getIsAccountOwner() == 1) {
                return profiles.getProfiles().get(i);
            }
        }
        return null;
    }

    /**
     * A profile request that fails with a message, or finds no profile, shows that message in the
     * same warning dialog.
     */
    @Override
    public void onProfileFailure(String message) {
        showWarning(message);
    }

    @Override
    public void onProfileNotFound(String message) {
        showWarning(message);
    }
}
