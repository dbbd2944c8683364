/*
 * Runs the security-question step of the auto-popup account setup, where the user picks one
 * question from a spinner, answers it, and finishes account creation. The view is built with the
 * question list and the account that the hosting UpdateAPCAActivity holds, and any earlier answer
 * is restored. Tapping Finish checks the answer, copies the question and answer into the account,
 * normalises the birth date to UTC midnight, and runs CreateAPCAAccountTask. When that completes,
 * GetProfileInfoTask runs; its result picks the account-owner profile, stores it in preferences
 * and opens MainActivity.
 */
package com.jaldero.ui.fragments.autopopupcreateac;

import android.app.AlertDialog;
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
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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
import com.jaldero.ui.BaseActivity;
import com.jaldero.ui.MainActivity;
import com.jaldero.ui.UpdateAPCAActivity;
import com.jaldero.utils.Analytics;
import com.jaldero.utils.EncryptionUtils;
import com.jaldero.utils.GcmManager;
import com.jaldero.utils.LogHelper;
import com.jaldero.ws.CreateAPCAAccountTask;
import com.jaldero.ws.GetProfileInfoTask;
import com.jaldero.ws.ServerErrorCallback;
import com.jaldero.ws.TaskCompletedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class APCASecurityQuestionsFragment extends Fragment implements TaskCompletedListener, ServerErrorCallback {
    /**
     * Account obtained from the host activity in onCreateView; the focus listener writes the typed
     * answer into it, and it is the object sent to the server.
     */
    private APCreateAccount account;
    private SharedPreferences appPreferences;

    @BindView(R.id.txtSecQuestionsTitle)
    TextView txtSecQuestionsTitle;

    @BindView(R.id.spnQuestionFirst)
    Spinner spnQuestionOne;

    @BindView(R.id.edtAnswerFirst)
    EditText edtAnswerOne;

    private static final String TAG = "SecurityQuestions";

    private List<String> mQuestionsList;
    private String[] mSpnOneArray;
    /**
     * Only mSpnOneSelection is read after populateSpinners, to tell a new choice from a
     * reselection; answerOne keeps the answer restored from the account, or the text typed before
     * the spinner is touched.
     */
    private String mSpnThreeSelection, mSpnTwoSelection, mSpnOneSelection, answerOne;

    public static APCASecurityQuestionsFragment getInstance() {
        return new APCASecurityQuestionsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: views must be bound before the spinner and answer field are used, and
        // the spinner listeners are attached before previousValues restores the answer.
        View root = inflater.inflate(R.layout.fragment_apca_security_questions, container, false);
        ButterKnife.bind(this, root);

        appPreferences = ((BaseActivity) getActivity()).getAppPreferences();
        setViewAttrs();
        // Close the keyboard for the view
        ((UpdateAPCAActivity) getActivity()).hideSoftKeyboard();
        account = ((UpdateAPCAActivity) getActivity()).getAccount();
        populateSpinners();

        previousValues();
        Analytics.trackScreen(getActivity(), "Create Auto Popup Account Security Questions");
        return root;
    }

    private void setViewAttrs(){
        txtSecQuestionsTitle.requestFocus();
        closeKeyboardAfterEdit(getActivity(), edtAnswerOne.getWindowToken());
    }

    /**
     * Checks only that the answer is non-empty, so an answer of spaces passes; setting a null
     * error clears a message left by an earlier failed attempt.
     */
    private boolean fieldsFilledCorrectly() {
        boolean isInvalid = false;
        if (edtAnswerOne.getText().toString().equals("")) {
            edtAnswerOne.setError(getString(R.string.error_cannot_be_empty));
            isInvalid = true;
        }else{
            edtAnswerOne.setError(null);
        }
        return !isInvalid;
    }

    /**
     * Linear search with exact equals; returns 0 when the key is absent, so the spinner falls back
     * to the first question.
     */
    private int findSelectedPosition(String[] array, String key) {
        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(key)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Restores the answer already stored on the account, so returning to this screen keeps what
     * was typed; an empty or null answer leaves the field as it is.
     */
    private void previousValues() {
        if(account != null){
            if(!TextUtils.isEmpty(account.getAnswerOne())) {
                edtAnswerOne.setText(account.getAnswerOne());
                answerOne = account.getAnswerOne();
            }
        }

    }

    /**
     * Seeds the three selection fields from the first three list entries, the first taking the
     * account's saved question when it is in the list, and fills the single
     * spinner; with a null or empty list no adapter or listener is attached.
     */
    public void populateSpinners() {
        mQuestionsList = ((UpdateAPCAActivity) getActivity()).getQuestionsList();
        if (null != mQuestionsList && mQuestionsList.size() > 0) {
            mSpnOneSelection = mQuestionsList.get(0);
            if (account != null && mQuestionsList.contains(account.getQuestionOne())) {
                mSpnOneSelection = account.getQuestionOne();
            }
            mSpnTwoSelection = mQuestionsList.get(1);
            mSpnThreeSelection = mQuestionsList.get(2);
            setSpinner(spnQuestionOne, mSpnOneSelection, mSpnTwoSelection, mSpnThreeSelection, 1);
            setListeners();
        }

    }

    /**
     * Passing 1 as the last argument also saves a copy of the full list in mSpnOneArray, which the
     * touch listener later uses to rebuild the adapter.
     */
    private void setSpinner(final Spinner spinner, String spnOne, String spnTwo, String spnThree, int modifySpnOneArrayFlag) {
        String[] arrayItems = mQuestionsList.toArray(new String[mQuestionsList.size()]);
        if (modifySpnOneArrayFlag == 1) {
            mSpnOneArray = Arrays.copyOf(arrayItems, arrayItems.length);
        }

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, arrayItems);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(arrayAdapter);
        // The false argument selects the saved question without animation; if the text is not in
        // the adapter, getPosition returns -1.
        spinner.setSelection(arrayAdapter.getPosition(spnOne), false);
    }

    /**
     * Copies the question list and drops the two given questions; List.remove(Object) removes only
     * the first matching entry, so duplicates would stay.
     */
    private String[] getDynamicList(String one, String two) {
        List<String> spinnerList = new ArrayList<>(mQuestionsList);
        spinnerList.remove(one);
        spinnerList.remove(two);
        return spinnerList.toArray(new String[spinnerList.size()]);
    }

    private void setListeners() {
        // Fires once when the first selection is laid out, and again on each user choice.
        spnQuestionOne.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, android.view.View view, int i, long l) {
                Log.d(TAG, "OnItemSelectedListener One");
                String selectedItem = (String) adapterView.getItemAtPosition(i);
                // A different question clears the answer, since it belonged to the old question;
                // picking the same one again puts back the kept answer.
                if (!selectedItem.equalsIgnoreCase(mSpnOneSelection)) { // New selection
                    mSpnOneSelection = selectedItem;
                    edtAnswerOne.setText("");
                }else {
                    if(answerOne != null){
                        edtAnswerOne.setText(answerOne);
                    }else{
                        edtAnswerOne.setText("");
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // On every touch the adapter is rebuilt from the full saved array and the current question
        // is reselected before the dropdown opens; returning performClick lets the spinner react
        // to the touch.
        spnQuestionOne.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                answerOne = edtAnswerOne.getText().toString();
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, mSpnOneArray);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnQuestionOne.setAdapter(arrayAdapter);
                spnQuestionOne.setSelection(findSelectedPosition(mSpnOneArray, mSpnOneSelection));
                return v.performClick();
            }
        });

        // Runs both when the field gains focus and when it loses it, so the account always holds
        // the latest text once focus moves.
        edtAnswerOne.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean focused) {
                account.setAnswerOne(edtAnswerOne.getText().toString());
                closeKeyboardAfterEdit(getActivity(), edtAnswerOne.getWindowToken());
            }
        });
    }

    @OnClick(R.id.btnFinish)
    public void createAccount() {
        // Validation failure stops here with the error shown on the field, and no task is started.
        if (fieldsFilledCorrectly()) {
            saveQuestionsAndAnswers();
            LogHelper.i("Selected birthdate in milesec" + account.getDob());

            // Starting from the activity's prevDoB on every tap means the UTC conversion is always
            // applied to the original value and never to an already converted one.
            account.setDob(((UpdateAPCAActivity)getActivity()).prevDoB);
            convertLocalToUTCTimeZone();

            LogHelper.i("Selected birthdate in milesec" + account.getDob());
            LogHelper.i("Selected birthdate in milesec" + ((UpdateAPCAActivity)getActivity()).prevDoB);

            new CreateAPCAAccountTask(((UpdateAPCAActivity) getActivity()).getAppPreferences(),
                    getActivity(), this, this).execute(account);
        }
    }

    private void saveQuestionsAndAnswers() {
        CreateAccount ca = ((UpdateAPCAActivity) getActivity()).getAccount();
        ca.setQuestionOne((String)spnQuestionOne.getSelectedItem());
        ca.setAnswerOne(edtAnswerOne.getText().toString());
    }

    /**
     * The year, month and day are read in the device zone, the time is zeroed, and then the zone
     * is switched to UTC, so those calendar fields are taken as UTC midnight. For example, 15
     * March at 22:00 local becomes 15 March 00:00 UTC.
     */
    private void convertLocalToUTCTimeZone(){
        // Keep the selected date at midnight, expressed in UTC
        ((UpdateAPCAActivity) getActivity()).prevDoB = account.getDob();

        Calendar calendarDoB = Calendar.getInstance();
        calendarDoB.setTime(new Date(account.getDob()));

        calendarDoB.set(Calendar.HOUR_OF_DAY, 0);
        calendarDoB.set(Calendar.MINUTE, 0);
        calendarDoB.set(Calendar.SECOND, 0);
        calendarDoB.set(Calendar.MILLISECOND, 0);

        // Calendar fields set above are not turned into a time until getTimeInMillis; because the
        // zone changes first, they are read as UTC rather than local.
        calendarDoB.setTimeZone(TimeZone.getTimeZone("UTC"));

        Log.i("Formated Date ", new SimpleDateFormat("MM/dd/yyyy").format(calendarDoB.getTimeInMillis()));
        account.setDob(calendarDoB.getTimeInMillis());
    }

    /**
     * Hides the soft keyboard attached to the given window token; a flag of 0 means no special
     * hide behaviour.
     */
    public void closeKeyboardAfterEdit(Context context, IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(windowToken, 0);
    }

    @Override
    public void onTaskCompleted(AsyncTask task) {
        if (task instanceof CreateAPCAAccountTask) {
            // The fragment is passed as the listener again, so this same method receives the
            // profile result in the next branch.
            AsyncTask<Login, Integer, String> loginTask = new GetProfileInfoTask(getActivity(), getActivity(),
                    appPreferences, this, (BaseActivity)getActivity());
            ((BaseActivity)getActivity()).createHandler(loginTask);
            ((BaseActivity)getActivity()).showLoadingDialog();
            loginTask.execute();
        }else if (task instanceof GetProfileInfoTask) {
            ((BaseActivity)getActivity()).dismissLoadingDialog();
            Account account = ((GetProfileInfoTask) task).getAccount();

            // A null account or one without profiles skips the launch and only removes the loading
            // dialog, leaving the user on this screen.
            if(account != null && account.getProfiles().size() > 0){
                AccountInformation.getInstance().setAccount(account);

                Profile accountOwnerProfile = chooseAccountOwner(account);
                // No profile marked as owner shows a warning and returns without saving
                // preferences or launching the main screen.
                if (accountOwnerProfile == null) {
                    Toast.makeText(getActivity(), getString(R.string.no_profiles_warning),
                            Toast.LENGTH_LONG).show();
                    ((BaseActivity)getActivity()).dismissLoadingDialog();
                    return;
                }
                String accountOwnerName = accountOwnerProfile.getFirstName() + " " + accountOwnerProfile.getLastName();
                //Save selected profile info
                SharedPreferences.Editor editor = appPreferences.edit();
                // The owner is saved both as the selected profile and as the account owner, and
                // the names are encrypted before being stored.
                editor.putLong("profileId", accountOwnerProfile.getId());
                editor.putString("profileName", EncryptionUtils.encrypt(accountOwnerName));
                editor.putInt("profilePermissions", accountOwnerProfile.getPermissionType());
                editor.putString("profileTimezone", accountOwnerProfile.getTimeZone());
                editor.putBoolean("isAccountOwner", true);
                editor.putLong("accountOwnerProfileId", accountOwnerProfile.getId());
                editor.putString("accountOwnerName", EncryptionUtils.encrypt(accountOwnerName));
                editor.putString("ownerProfileTimezone", accountOwnerProfile.getTimeZone());
                editor.putInt("ownerProfilePermission", accountOwnerProfile.getPermissionType());
                editor.putBoolean("isPremium", account.isPremium());
                editor.putBoolean("hasReminders", account.isHasNotifications());
                editor.putBoolean("hasIncludeTurncatedMedicationName", account.isHasIncludeTurncatedMedicationName());
                editor.apply();

                /*Start GcmManager*/
                new GcmManager(getActivity(), true);
                //Launch main activity
                Intent mainIntent = new Intent(getActivity(), MainActivity.class);
                mainIntent.putExtra("profileName", accountOwnerName);
                mainIntent.putExtra("profileId", accountOwnerProfile.getId());
                // Opens the main screen on tab index 2; finishing the host activity afterwards
                // removes this setup flow from the back stack.
                mainIntent.putExtra("CurrentTab", 2);
                getActivity().startActivity(mainIntent);
                getActivity().finish();
            }
            ((BaseActivity)getActivity()).dismissLoadingDialog();
        }
    }

    /**
     * Returns the first profile whose getIsAccountOwner value is 1, or null if none is.
     */
    private Profile chooseAccountOwner(Account account) {
        for (int i = 0, limit = account.getProfiles().size(); i < limit; i++) {
            if (((Profile) account.getProfiles().get(i)).getIsAccountOwner() == 1) {
                return (Profile) account.getProfiles().get(i);
            }
        }
        return null;
    }

    @Override
    public void onServerError(String msg) {
        showWarning(msg);
    }

    private void showWarning(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(msg)
                .setCancelable(false)
                .setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onServerError() {}

    @Override
    public void onServiceError(String msg) {}

}
