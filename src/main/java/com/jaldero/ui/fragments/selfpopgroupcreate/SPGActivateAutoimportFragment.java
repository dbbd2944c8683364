/*
 * Collects a user's health plan, first and last name, insurance ID and birth date, and submits
 * them to switch the account to auto-import. onCreate reads the profile id and plan list from the
 * arguments. onCreateView binds the views, fills the plan spinner from preferences and starts a
 * profile request whose reply prefills the names and birth date. Pressing activate validates the
 * fields, copies them into the host ActivationActivity's account object and prevDoB, sets the
 * birth date to midnight and sends a GroupToAutoPopTask. Success stores the plan, encrypted name
 * and account type in shared preferences; failures become warning dialogs.
 */
package com.jaldero.ui.fragments.selfpopgroupcreate;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldero.R;
import com.jaldero.cmn.Account;
import com.jaldero.cmn.ActivateAutoImportAccount;
import com.jaldero.cmn.Login;
import com.jaldero.cmn.Profile;
import com.jaldero.entity.getHealthPlans.HealthPlanDetails;
import com.jaldero.entity.getProfile.ProfileDetails;
import com.jaldero.entity.getProfile.Profiles;
import com.jaldero.entity.groupToAutoPop.GroupAutoPopRequest;
import com.jaldero.interfaces.restCallBack.GetProfileInterface;
import com.jaldero.interfaces.restCallBack.GroupToAutoPopInterface;
import com.jaldero.restService.GetProfileTask;
import com.jaldero.restService.GroupToAutoPopTask;
import com.jaldero.ui.ActivationActivity;
import com.jaldero.ui.BaseActivity;
import com.jaldero.utils.AppPrefSettings;
import com.jaldero.utils.EncryptionUtils;
import com.jaldero.utils.LogHelper;
import com.jaldero.utils.MissingFieldDialog;
import com.jaldero.utils.UserManager;
import com.jaldero.utils.adapters.NothingSelectedSpinnerAdapter;
import com.jaldero.ws.ActivateAutoImportTask;
import com.jaldero.ws.GetProfileInfoTask;
import com.jaldero.ws.ServerErrorCallback;
import com.jaldero.ws.ServiceMessageHandler;
import com.jaldero.ws.TaskCompletedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.TimeZone;

/**
 * Listens to the task-based callbacks, the interface-based profile and auto-import callbacks, and
 * the date picker; every path casts getActivity() to ActivationActivity or BaseActivity, so it
 * must be hosted by an ActivationActivity.
 */
public class SPGActivateAutoimportFragment extends Fragment implements TaskCompletedListener,
        ServerErrorCallback, DatePickerDialog.OnDateSetListener, GroupToAutoPopInterface,GetProfileInterface {

    @BindView(R.id.txtDob)
    TextView txtDob;
    @BindView(R.id.spHealthPlan)
    Spinner spHealthPlan;
    @BindView(R.id.edtFirstName)
    EditText edtFirstName;
    @BindView(R.id.edtLastName)
    EditText edtLastName;
    @BindView(R.id.edtInsuranceId)
    EditText edtInsuranceId;

    /**
     * Plan choices passed in through the arguments; stays null when the bundle has none, and then
     * initHealthPlanView shows a toast and sets no spinner adapter.
     */
    ArrayList<HealthPlanDetails> populatedHealthplanList;

    private static final String ARG_PROFILE_ID = "PROFILE_ID";
    private static final String ARG_HEALTH_PLAN_LIST = "HEALTH_PLAN_LIST";
    /**
     * Suffix for the per-profile preference keys: for profileId 42 the plan id is stored under
     * "Activated_Health_Plan_Id42". Stays 0 when the argument is absent.
     */
    private long profileId;
    private AppPrefSettings session;
    private ActivateAutoImportAccount apAccount;
    private SharedPreferences appPreferences;

    private GroupAutoPopRequest groupAutoPopRequest;
    /**
     * Birth date that was picked or prefilled; null until onDateSet or a populate method runs, and
     * isRequiredAge treats null as under age.
     */
    private Calendar dateSelected;
    /**
     * Spinner position captured in savePersonalInfo; -1 means no submission has run yet, which
     * skips the plan-preference rewrite in the success callbacks.
     */
    private int postition = -1;
    private Profile ownerProfile;
    private ProfileDetails ownerProfileDetails;

    public SPGActivateAutoimportFragment() {
        // Required empty public constructor
    }

    /**
     * Puts the inputs in the arguments bundle instead of fields, so they survive the system
     * rebuilding the fragment through the empty constructor; onCreate reads them back.
     */
    public static SPGActivateAutoimportFragment getInstance(long profileId, ArrayList<HealthPlanDetails> parcelableArrayList) {
        SPGActivateAutoimportFragment fragment = new SPGActivateAutoimportFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_PROFILE_ID, profileId);
        args.putParcelableArrayList(ARG_HEALTH_PLAN_LIST, parcelableArrayList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each key is checked on its own, so a missing plan list leaves populatedHealthplanList
        // null and a missing id leaves profileId at 0.
        if (getArguments() != null) {
            if (getArguments().containsKey(ARG_PROFILE_ID)) {
                profileId = getArguments().getLong(ARG_PROFILE_ID);
            }
            if (getArguments().containsKey(ARG_HEALTH_PLAN_LIST)) {
                populatedHealthplanList = getArguments().getParcelableArrayList(ARG_HEALTH_PLAN_LIST);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sg_activate_autoimport, container, false);

        //Initialize the session and User Settings
        session = new AppPrefSettings(getActivity());
        // Views must be bound before refillFields, which writes into txtDob.
        ButterKnife.bind(this, rootView);

        refillFields();

        //Instance of ActivateAutoImportAccount
        apAccount = ((ActivationActivity) getActivity()).getAccount();
        // appPreferences must be set before initHealthPlanView, which reads it, and before any
        // callback arrives.
        appPreferences = ((BaseActivity) getActivity()).getAppPreferences();

        ((ActivationActivity) getActivity()).hideSoftKeyboard();

        initHealthPlanView();

        // Runs asynchronously; the reply comes through onProfileSuccess, onProfileFailure or
        // onProfileNotFound.
        getPersonalInformation(); // sends request for personal info

        return rootView;
    }

    @Override
    public void onTaskCompleted(AsyncTask task) {
        // A profile reply fills the form the same way onProfileSuccess does, and an auto-import
        // reply runs the same steps as onGroupToAutoPopSuccess.
        if (task instanceof GetProfileInfoTask) {
            ((BaseActivity) getActivity()).dismissLoadingDialog();
            //Check if passed parameter is no null
            Account account = ((GetProfileInfoTask) task).getAccount();

            // A null account or an empty profile list leaves the form untouched.
            if (null != account && account.getProfiles().size() > 0) {
                Profile owner = chooseAccountOwner(account);
                if (null != owner) {
                    // The owner's birth date goes into the activity's prevDoB first, so
                    // populateWithProfile shows it when it overwrites dateSelected.
                    if (owner.getDob() != null) {
                        ((ActivationActivity) getActivity()).prevDoB = owner.getDob();
                    }
                    ownerProfile = owner; //set OwnerProfile to profile details which can be loaded to header
                    // Saves the owner's id under the shared "profileId" key, apart from the
                    // per-profile plan keys.
                    appPreferences.edit().putLong("profileId", owner.getId()).apply();
                    populateWithProfile(owner);
                    ((BaseActivity) getActivity()).setProfile(ownerProfile);
                }
            }

        } else if (task instanceof ActivateAutoImportTask) {
            ((ActivationActivity) getActivity()).dismissLoadingDialog();
            // Runs only after a submission has set postition. The stored id string is parsed and
            // compared with the selected plan's id, and only on a match are the id and name
            // written back.
            if (postition != -1) {
                HealthPlanDetails hpd = (HealthPlanDetails) spHealthPlan.getSelectedItem();
                String healthPlanId = appPreferences.getString("Activated_Health_Plan_Id" + profileId, "");
                if (hpd.getId() == Integer.parseInt(healthPlanId)) {
                    appPreferences.edit().putString("Activated_Health_Plan_Id" + profileId, String.valueOf(hpd.getId()))
                            .putString("Activated_Health_Plan_Name" + profileId, hpd.getName()).apply();
                }

            }

            // Saves the full name encrypted, only when both name fields are non-empty; each part
            // is trimmed, so " Ann " and "Lee" become "Ann Lee" before encryption.
            if (!edtFirstName.getText().toString().equalsIgnoreCase("") && !edtLastName.getText().toString().equalsIgnoreCase(""))
                appPreferences.edit().putString("profileName", EncryptionUtils.encrypt(edtFirstName.getText().toString().trim() + " " + edtLastName.getText().toString().trim())).apply();

            Login user = UserManager.getSavedUser(appPreferences);
            Account account = UserManager.getSavedAccount(appPreferences);
            String accountType = getString(R.string.account_type_autopop);
            appPreferences.edit().putString("accountType", accountType).apply();
            // Saves the stored user again with the same token and account values, the fourth flag
            // set to true and the autopop account type; nothing is saved if either stored object
            // is missing.
            if (null != account && null != user) {
                UserManager.saveUser(appPreferences, user, account.getToken(), account.getAccountId(),
                        account.isPremium(), account.isHasNotifications(),
                        account.isAutopop(), true, account.getProfileNotifications(),
                        account.getHelpMenuLink(), account.getHelpMenuLink(),
                        accountType);
            }

            ((ActivationActivity) getActivity()).showCongratulationsAutopopDialog();
        }

    }

    /**
     * Preselects the plan stored for this profile when one exists; otherwise it wraps the adapter
     * so the spinner shows a hint row until a plan is picked.
     */
    private void initHealthPlanView() {
        String healthPlanText = "";
        long healthplanID;
        healthPlanText = appPreferences.getString("Activated_Health_Plan_Name" + profileId, "");
        appPreferences.getString("Activated_Health_Plan_Id" + profileId, "");
        try {
            // An empty or non-numeric stored id falls back to 0; if no plan has id 0, getIndex
            // then returns position 0.
            healthplanID = Long.parseLong(appPreferences.getString("Activated_Health_Plan_Id" + profileId, ""));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            healthplanID = 0;
        }
        HealthPlanDetails preSelectedPlanDetails = new HealthPlanDetails(healthPlanText, healthplanID);

        //Added filler item at the start for setting the hint
        if (null != populatedHealthplanList && populatedHealthplanList.size() > 0) {

            ArrayAdapter<HealthPlanDetails> dataAdapter = new ArrayAdapter<HealthPlanDetails>(getActivity(), android.R.layout.simple_spinner_item, populatedHealthplanList);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // The stored name picks the branch: a name means a plan was saved, so the plain
            // adapter is used and the matching position selected.
            if (!TextUtils.isEmpty(healthPlanText)) {
                spHealthPlan.setAdapter(dataAdapter);
                spHealthPlan.setSelection(getIndex(preSelectedPlanDetails, populatedHealthplanList));
            } else {
                spHealthPlan.setAdapter(new NothingSelectedSpinnerAdapter(
                        dataAdapter,
                        R.layout.health_spinner_row_nothing_selected,
                        this.getActivity()));
                // postition is -1 unless a submission already ran; false turns off the selection
                // animation.
                spHealthPlan.setSelection(postition,false);
            }

        } else {
            Toast.makeText(getActivity(), getString(R.string.error_health_plan_not_loaded_activate_auto_import), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Walks the whole list and keeps the last position whose id equals the selected plan's id, or
     * 0 with no match; ids [5, 9, 12] and a stored id of 9 give 1.
     */
    private int getIndex(HealthPlanDetails selectedPlan, ArrayList<HealthPlanDetails> populatedHealthplanList) {
        int index = 0;

        for (HealthPlanDetails hpd : populatedHealthplanList) {
            if (hpd.getId() == selectedPlan.getId()) {
                index = populatedHealthplanList.indexOf(hpd);
            }
        }

        return index;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Sets the date to 12:00 UTC, so time-zone offsets under twelve hours keep the same
        // calendar day when it is formatted. The month is zero-based as the picker gives it, so
        // 1990, 4, 15 is 15 May 1990 at noon UTC.
        final Calendar previousDate = dateSelected;
        dateSelected = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        dateSelected.set(Calendar.YEAR, year);
        dateSelected.set(Calendar.MONTH, month);
        dateSelected.set(Calendar.DAY_OF_MONTH, day);
        dateSelected.set(Calendar.HOUR_OF_DAY, 12);
        dateSelected.set(Calendar.MINUTE, 0);

        // A date after the current moment shows an error dialog, and txtDob keeps its old text.
        final Calendar today = Calendar.getInstance();
        if (today.before(dateSelected)) {
            MissingFieldDialog.showDialog(R.string.error_dob, getActivity());
            dateSelected = previousDate;
        } else {
            setDateButton();
        }

    }


    /**
     * Validate Basic information fields for correctness
     *
     * @return all fields valid
     */
    private boolean areFieldsValid() {

        // Every check runs without returning early, so all invalid fields show their errors at
        // once.
        boolean basicInformationValidated = true;

        // A null selected item means the hint row is showing or no adapter is set. The error goes
        // on the selected view, else on the first child, else a toast is shown when there is no
        // adapter.
        if (spHealthPlan.getSelectedItem() == null) {

            if (spHealthPlan.getSelectedView() != null) {

                ((TextView) spHealthPlan.getSelectedView()).setError(getResources().getString(R.string.error_cannot_be_empty));

                ((TextView) spHealthPlan.getSelectedView()).setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
            } else if (spHealthPlan.getAdapter() != null) {

                ((TextView) spHealthPlan.getChildAt(0)).setError(getResources().getString(R.string.error_cannot_be_empty));

                ((TextView) spHealthPlan.getChildAt(0)).setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
            } else
                Toast.makeText(getActivity(), getString(R.string.error_health_plan_not_loaded_activate_auto_import), Toast.LENGTH_LONG).show();
            basicInformationValidated = false;
        }

        if (edtInsuranceId.getText().toString().equals("")) {
            edtInsuranceId.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.red));
            edtInsuranceId.setError(getString(R.string.error_insuranceid));
            basicInformationValidated = false;
        }

        if (edtFirstName.getText().toString().equals("")) {
            edtFirstName.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.red));
            edtFirstName.setError(getString(R.string.error_cannot_be_empty));
            basicInformationValidated = false;
        }

        if (edtLastName.getText().toString().equals("")) {
            edtLastName.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.red));
            edtLastName.setError(getString(R.string.error_cannot_be_empty));
            basicInformationValidated = false;
        }

        // The age check applies only when a date is shown; otherwise the error is cleared here and
        // the empty check below may set a new one.
        if (!txtDob.getText().toString().equalsIgnoreCase("") && !isRequiredAge()) {
            txtDob.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.red));
            txtDob.setError(getString(R.string.invalid_age));
            basicInformationValidated = false;
        } else {
            txtDob.setError(null);
        }

        if (txtDob.getText().toString().equals("")) {
            txtDob.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.red));
            txtDob.setError(getString(R.string.error_cannot_be_empty));
            basicInformationValidated = false;
        }

        return (basicInformationValidated);
    }

    private boolean isRequiredAge() {

        boolean requiredAge = false;

        // Counts up to 23:59 today, so a birth date 12 years and 360 days back gives about 12.99
        // years, below 13, and returns false.
        if (null != dateSelected) {
            Calendar endDate = Calendar.getInstance();
            endDate.set(Calendar.HOUR_OF_DAY, 23);
            endDate.set(Calendar.MINUTE, 59);

            double diff = endDate.getTime().getTime() - dateSelected.getTime().getTime();

            // 31,556,952,000 ms equals 365.2425 days, the average Gregorian year, so leap days are
            // spread over the years.
            double yearInMillis = 31556952000d;

            double ageInYear = diff / yearInMillis;

            requiredAge = ageInYear >= 13.00;

        }

        return (requiredAge);
    }

    @SuppressLint("SimpleDateFormat")
    public void setDateButton() {

        // Uses the device's default time zone, while refillFields formats in UTC; the noon-UTC
        // time from onDateSet keeps both on the same day for offsets under twelve hours.
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy"); // Set your date format
       String currentDate = formatter.format(dateSelected.getTimeInMillis()); // Get Date String according to date format
        txtDob.setText(currentDate);

    }

    /**
     * Refills the fields of the screen (in case of screen orientation change)
     */
    private void refillFields() {
        // dateSelected is an instance field, so it is only non-null here when this same instance
        // set it before its view was rebuilt.
        if (dateSelected != null) {
            SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy"); // Set your date format
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            String currentDate = formatter.format(dateSelected.getTimeInMillis()); // Get Date String according to date format

            txtDob.setText(currentDate);
        }
    }

    /**
     * Opens on the shown birth date or, with no text, on the same day thirteen years back, the
     * minimum age isRequiredAge accepts.
     */
    @OnClick(R.id.txtDob)
    public void displayDatePicker() {
        //Hack Implementation to disable autofocus
        txtDob.setFocusableInTouchMode(false);

        Calendar mcurrentDate = Calendar.getInstance();
        DatePickerDialog dialog = null;

        if (TextUtils.isEmpty(txtDob.getText())) {
            //displays the date picker to 13years ago as default
            mcurrentDate.add(Calendar.YEAR, -13);
            int year = mcurrentDate.get(Calendar.YEAR);
            int month = mcurrentDate.get(Calendar.MONTH);
            int day = mcurrentDate.get(Calendar.DAY_OF_MONTH);
            try {
                dialog = new DatePickerDialog(getActivity(), this, year, month, day);
            } catch (IllegalArgumentException e) {
                //Fall back to January 1st, 40 years before the default year
                year = mcurrentDate.get(Calendar.YEAR) - 40;
                dialog = new DatePickerDialog(getActivity(), this, year, 0, 1);

            }


        } else {

            try {
                // Reads dateSelected, which every path that writes txtDob's text sets first.
                dialog = new DatePickerDialog(getActivity(), this, dateSelected.get(Calendar.YEAR), dateSelected.get(Calendar.MONTH), dateSelected.get(Calendar.DAY_OF_MONTH));
            } catch (IllegalArgumentException e) {
                //Fall back to January 1st, 40 years before the current year
                int year = mcurrentDate.get(Calendar.YEAR) - 40;
                dialog = new DatePickerDialog(getActivity(), this, year, 0, 1);

            }
        }

        dialog.setTitle(getString(R.string.date_of_birth));

        dialog.show();


    }

    /**
     * Copies the form into the activity's account object. The selected item is cast straight to
     * HealthPlanDetails, so this relies on areFieldsValid having rejected the hint row.
     */
    private void savePersonalInfo() {
        if (null == apAccount) {
            apAccount = ((ActivationActivity) getActivity()).getAccount();

        }
        HealthPlanDetails hpd = null;

        String healthPlanText = "";
        healthPlanText = appPreferences.getString("Activated_Health_Plan_Id" + profileId, "");

        postition = spHealthPlan.getSelectedItemPosition();
        hpd = (HealthPlanDetails) spHealthPlan.getSelectedItem();
        // A stored id equal to the selection is reused; otherwise the new id is saved under three
        // profileId-suffixed keys: a long id, a string id and the name.
        if (!TextUtils.isEmpty(healthPlanText) && hpd.getId() == Long.parseLong(healthPlanText)) {
            //Selected health plan is the one already stored
            apAccount.setHealthplanId(Long.parseLong(healthPlanText));
        } else {
            //Different health plan selected, store it
            apAccount.setHealthplanId(hpd.getId());
            appPreferences.edit().putLong("Activated_Health_Plan_Id_Long" + profileId, hpd.getId()).apply();
            appPreferences.edit().putString("Activated_Health_Plan_Id" + profileId, String.valueOf(hpd.getId()))
                    .putString("Activated_Health_Plan_Name" + profileId, hpd.getName()).apply();
        }

        ((ActivationActivity) getActivity()).prevDoB = dateSelected.getTimeInMillis();
        // prevDoB now holds the picked date's millis, which activateAutoImport copies into the
        // account; names and insurance ID are trimmed, so surrounding spaces never reach the
        // request.
        apAccount.setFirstName(edtFirstName.getText().toString().trim());
        apAccount.setLastName(edtLastName.getText().toString().trim());
        apAccount.insuranceID = edtInsuranceId.getText().toString().trim();
    }

    //Takes the selected date, resets it to local midnight and switches the calendar to UTC

    private void convertLocalToUTCTimeZone() {
        ((ActivationActivity) getActivity()).prevDoB = apAccount.getDob();
        //Considering date would always be in local,change to UTC

        Calendar calendarAt12ATMinLocal = Calendar.getInstance();
        // Keeps the local calendar day of the dob and zeroes the time. setTimeZone afterwards
        // changes how the fields are read but not getTimeInMillis, so the stored value is the
        // instant of local midnight.
        calendarAt12ATMinLocal.setTime(new Date(apAccount.getDob()));
        calendarAt12ATMinLocal.set(Calendar.HOUR_OF_DAY, 0);
        calendarAt12ATMinLocal.set(Calendar.MINUTE, 0);
        calendarAt12ATMinLocal.set(Calendar.SECOND, 0);
        calendarAt12ATMinLocal.set(Calendar.MILLISECOND, 0);

        calendarAt12ATMinLocal.setTimeZone(TimeZone.getTimeZone("UTC"));

        // The formatter uses the default time zone, so the log prints the local date of that
        // midnight.
        SimpleDateFormat sd = new SimpleDateFormat("MM/dd/yyyy");
        String currentDate = sd.format(calendarAt12ATMinLocal.getTimeInMillis()); // Get Date String according to date format
        Log.i("Formatted Date ", currentDate); // Print Date to the log cat.

        // Replaces the dob with the midnight millis; prevDoB keeps the unchanged value copied at
        // the start.
        apAccount.setDob(calendarAt12ATMinLocal.getTimeInMillis());
    }

    private void getPersonalInformation() {
        // Takes the account id and token from AppPrefSettings, so session must exist first, as
        // onCreateView ensures.
        new GetProfileTask(getActivity(), this, session.getAccountDeatils().getAccountId(), session.getAccountDeatils().getToken()).getUserProfile();
    }

    /**
     * Returns the first profile whose isAccountOwner is 1, or null when there is none;
     * getAccountOwner does the same for ProfileDetails.
     */
    private Profile chooseAccountOwner(Account account) {
        Profile owner = null;
        for (int i = 0, size = account.getProfiles().size(); i < size; i++) {
            if (account.getProfiles().get(i).getIsAccountOwner() == 1) {
                return (account.getProfiles().get(i));
            }
        }
        return owner;
    }

    private ProfileDetails getAccountOwner(Profiles profiles) {
        ProfileDetails owner = null;
        for (int i = 0, size = profiles.getProfiles().size(); i < size; i++) {
            if (profiles.getProfiles().get(i).getIsAccountOwner() == 1) {
                return (profiles.getProfiles().get(i));
            }
        }
        return owner;
    }

    /**
     * Resets dateSelected to today, then replaces it with the activity's prevDoB and shows it when
     * that is set. Names are written only when non-null, so a missing name keeps the current text.
     */
    public void populateWithProfile(Profile profile) {
        dateSelected = Calendar.getInstance();
        dateSelected.set(Calendar.HOUR, 0);
        dateSelected.set(Calendar.MINUTE, 0);
        dateSelected.set(Calendar.SECOND, 0);


        if (((ActivationActivity) getActivity()).prevDoB != null) {
            dateSelected.setTimeInMillis(((ActivationActivity) getActivity()).prevDoB);
            setDateButton();
        }

        if (profile.getFirstName() != null)
            edtFirstName.setText(profile.getFirstName());
        if (profile.getLastName() != null)
            edtLastName.setText(profile.getLastName());
    }

    /**
     * Same steps as populateWithProfile, for the ProfileDetails type that onProfileSuccess
     * receives.
     */
    public void populateWithProfileDetails(ProfileDetails profile) {
        dateSelected = Calendar.getInstance();
        dateSelected.set(Calendar.HOUR, 0);
        dateSelected.set(Calendar.MINUTE, 0);
        dateSelected.set(Calendar.SECOND, 0);


        if (((ActivationActivity) getActivity()).prevDoB != null) {
            dateSelected.setTimeInMillis(((ActivationActivity) getActivity()).prevDoB);
            setDateButton();
        }

        if (profile.getFirstName() != null)
            edtFirstName.setText(profile.getFirstName());
        if (profile.getLastName() != null)
            edtLastName.setText(profile.getLastName());
    }

    @OnClick(R.id.btnActivate)
    public void activateAutoImport() {
        // savePersonalInfo must run first: it writes prevDoB from dateSelected, which the next
        // lines copy into the account and convertLocalToUTCTimeZone sets to midnight.
        if (areFieldsValid()) {
            savePersonalInfo();
            LogHelper.i("Selected birthdate in milesec" + apAccount.getDob());
            apAccount.setDob(((ActivationActivity) getActivity()).prevDoB);
            convertLocalToUTCTimeZone();

            LogHelper.i("Selected birthdate in milesec" + apAccount.getDob());
            LogHelper.i("Selected birthdate in milesec" + ((ActivationActivity) getActivity()).prevDoB);

            // Every request value comes from apAccount: trimmed names, the midnight dob and the
            // plan id chosen in savePersonalInfo. The result arrives in onGroupToAutoPopSuccess or
            // onGroupToAutoPopFailure.
            groupAutoPopRequest = new GroupAutoPopRequest();
            groupAutoPopRequest.setFirstName(apAccount.getFirstName());
            groupAutoPopRequest.setLastName(apAccount.getLastName());
            groupAutoPopRequest.setDob(apAccount.getDob());
            groupAutoPopRequest.setHealthplanId(apAccount.healthplanId);
            groupAutoPopRequest.setInsuranceId(apAccount.insuranceID);

            new GroupToAutoPopTask(getActivity(), appPreferences, this, session.getAccountDeatils().getAccountId(), session.getAccountDeatils().getToken(), groupAutoPopRequest).activateGroupToAutoPopTask();
        } else if (!Objects.equals(txtDob.getText().toString(), "")) {
            txtDob.setFocusableInTouchMode(true);
            txtDob.requestFocus();
        }
    }

    @Override
    public void onServiceError(String errorMessage) {
        // Only messages starting with "Sorry!" open a dialog here, always with the
        // insurance-mismatch text; other messages are ignored.
        if (!TextUtils.isEmpty(errorMessage) && errorMessage.startsWith("Sorry!")) {
            showWarning(getString(R.string.insurance_mismatch_activate_error));
        }
    }

    @Override
    public void onServerError() {
        showWarning(getString(R.string.insurance_mismatch_activate_error));
    }

    @Override
    public void onServerError(String errorMsg) {

        // Empty messages and ones starting with "Sorry!" show the insurance-mismatch text, and any
        // other message is shown as received; onGroupToAutoPopFailure and onProfileFailure follow
        // the same rule.
        if (!TextUtils.isEmpty(errorMsg)) {
            if (errorMsg.startsWith("Sorry!")) {
                showWarning(getString(R.string.insurance_mismatch_activate_error));
            } else {
                showWarning(errorMsg);
            }
        } else {
            showWarning(getString(R.string.insurance_mismatch_activate_error));
        }
    }

    /**
     * The dialog cannot be cancelled, so only its OK button closes it.
     */
    private void showWarning(String warning) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage(warning)
                .setCancelable(false)
                .setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        //Dismiss the warning dialog
                        dialog.dismiss();
                    }
                });


        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


    @Override
    public void onGroupToAutoPopSuccess() {
        // Same steps as the ActivateAutoImportTask branch of onTaskCompleted, for the
        // interface-based task.
        if (postition != -1) {
            HealthPlanDetails hpd = (HealthPlanDetails) spHealthPlan.getSelectedItem();
            String healthPlanId = appPreferences.getString("Activated_Health_Plan_Id" + profileId, "");
            if (hpd.getId() == Integer.parseInt(healthPlanId)) {
                appPreferences.edit().putString("Activated_Health_Plan_Id" + profileId, String.valueOf(hpd.getId()))
                        .putString("Activated_Health_Plan_Name" + profileId, hpd.getName()).apply();
            }

        }

        if (!edtFirstName.getText().toString().equalsIgnoreCase("") && !edtLastName.getText().toString().equalsIgnoreCase(""))
            appPreferences.edit().putString("profileName", EncryptionUtils.encrypt(edtFirstName.getText().toString().trim() + " " + edtLastName.getText().toString().trim())).apply();

        Login user = UserManager.getSavedUser(appPreferences);
        Account account = UserManager.getSavedAccount(appPreferences);
        String accountType = getString(R.string.account_type_autopop);
        appPreferences.edit().putString("accountType", accountType).apply();
        if (null != account && null != user) {
            UserManager.saveUser(appPreferences, user, account.getToken(), account.getAccountId(),
                    account.isPremium(), account.isHasNotifications(),
                    account.isAutopop(), true, account.getProfileNotifications(),
                    account.getHelpMenuLink(), account.getHelpMenuLink(),
                    accountType);
        }

        ((ActivationActivity) getActivity()).showCongratulationsAutopopDialog();
    }

    @Override
    public void onGroupToAutoPopFailure(String failureMsg) {

        if (!TextUtils.isEmpty(failureMsg)) {
            if (failureMsg.startsWith("Sorry!")) {
                showWarning(getString(R.string.insurance_mismatch_activate_error));
            } else {
                showWarning(failureMsg);
            }
        } else {
            showWarning(getString(R.string.insurance_mismatch_activate_error));
        }
    }



    @Override
    public void onProfileSuccess(Profiles profiles) {
        // Same owner handling as onTaskCompleted, but keeps the result as ProfileDetails and
        // passes it to setProfileDetails.
        if (null != profiles && profiles.getProfiles().size() > 0) {
            ProfileDetails owner = getAccountOwner(profiles);
            if (null != owner) {
                if (owner.getDob() != null) {
                    ((ActivationActivity) getActivity()).prevDoB = owner.getDob();
                }
                ownerProfileDetails = owner; //set OwnerProfile to profile details which can be loaded to header
                appPreferences.edit().putLong("profileId", owner.getId()).apply();
                populateWithProfileDetails(owner);
                ((BaseActivity) getActivity()).setProfileDetails(ownerProfileDetails);
            }
        }
    }

    @Override
    public void onProfileFailure(String failureMsg) {
        if (!TextUtils.isEmpty(failureMsg)) {
            if (failureMsg.startsWith("Sorry!")) {
                showWarning(getString(R.string.insurance_mismatch_activate_error));
            } else {
                showWarning(failureMsg);
            }
        } else {
            showWarning(getString(R.string.insurance_mismatch_activate_error));
        }
    }

    @Override
    public void onProfileNotFound(String errorMessage) {
        // First handles an empty obtained message, then sends one carrying the error text, with
        // what set to 4 when the text equals the update notice exactly and 2 otherwise.
        ServiceMessageHandler handler = new ServiceMessageHandler(getActivity(), getActivity());
        handler.handleMessage(Message.obtain());
        Message msg = new Message();
        if (null != errorMessage && errorMessage.equals("New version available! Please update.")) {
            msg.what = 4;
        } else {
            msg.what = 2;
        }

        msg.obj = errorMessage;
        handler.sendMessage(msg);
    }

    @Override
    public void onProfileFailure() {
        // The no-argument failure always shows the insurance-mismatch text.
        showWarning(getString(R.string.insurance_mismatch_activate_error));
    }

    @Override
    public void onGroupToAutoPopFailure() {
    }
}
