/*
 * Hosts the sign-up flow, swapping one fragment at a time into flFragmentHolder. Fragments move
 * between screens by calling changeFragment with a numeric screen id. They read the shared account
 * objects and the security question list from this activity. onCreate sets default account values,
 * loads the questions from the session cache or the network, and picks the first screen. The
 * activity finishes when its fragment back stack becomes empty, and it uses its own
 * "prefFile_default" preferences file.
 */
package com.jaldero.ui;

import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldero.R;
import com.jaldero.cmn.CreateAccount;
import com.jaldero.cmn.SimpleObject;
import com.jaldero.entity.basicTask.Question;
import com.jaldero.entity.basicTask.SecurityQuestionsResponse;
import com.jaldero.entity.createAccount.CreateAccountRequest;
import com.jaldero.interfaces.restCallBack.SecurityQuestionInterface;
import com.jaldero.restService.SecurityQuestionsTask;
import com.jaldero.ui.fragments.PersonalInfoFragment;
import com.jaldero.ui.fragments.autopopupcreateac.APCAAccountFragment;
import com.jaldero.ui.fragments.autopopupcreateac.APCAConfirmationFragment;
import com.jaldero.ui.fragments.autopopupcreateac.APCAHealthPlanListingFragment;
import com.jaldero.ui.fragments.autopopupcreateac.APCAJaldeRoCodeCaptureFragment;
import com.jaldero.utils.Analytics;
import com.jaldero.utils.AppPrefSettings;
import com.jaldero.ws.ServerErrorCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class CreateAccountActivity extends BaseActivity implements ServerErrorCallback, SecurityQuestionInterface {

    /**
     * Holds the same preferences that setAppPreferences also passes to BaseActivity, and
     * getAppPreferences returns it.
     */
    private SharedPreferences mAppPreferences;
    /**
     * Both account objects are created with defaults in setInitialAccount and returned by getters,
     * so the hosted fragments fill them in over the flow.
     */
    private CreateAccount mAccount;
    private CreateAccountRequest mAccountRequest;
    /**
     * Stays null until the questions come from the session cache or from onSuccess.
     */
    private List<String> mQuestionsList;
    private AppPrefSettings session;
    private String email;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses setContentView directly rather than BaseActivity's setBaseContentView.
        setContentView(R.layout.activity_create_account);

        // Block screenshots and screen recording of this screen
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setHeaders(getString(R.string.create_account_title));

        setInitialAccount();

        session = new AppPrefSettings(this);

        // getAppPreferences is overridden to return this file, so the fragments hosted here read
        // and write it.
        setAppPreferences(getSharedPreferences("prefFile_default", Context.MODE_PRIVATE));

        getQuestions();


        // Show the JaldeRo code capture screen unless an email other than the deep link value was passed
        if (savedInstanceState == null && getIntent().getExtras() != null) {
            email = getIntent().getStringExtra("Email");
            if (email != null) {
                if (email.equalsIgnoreCase(getString(R.string.create_account_deep_link))) {
                    changeFragment(108);
                }
            } else {
                changeFragment(108);
            }
        } else if (savedInstanceState == null) {
            changeFragment(108);
        }

        // Each screen is added with addToBackStack, so popping the first one brings the count to 0
        // and the activity finishes instead of showing an empty holder.
        getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {

            @Override
            public void onBackStackChanged() {
                if (getFragmentManager().getBackStackEntryCount() == 0) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onTaskCompleted(final AsyncTask task) {

    }

    public CreateAccount getAccount() {
        return mAccount;
    }

    public CreateAccountRequest getAccountDetails() {
        return mAccountRequest;
    }

    @Override
    public void setHeaders(final String val) {
        TextView headerTitle = (TextView) findViewById(R.id.txtBlueHeader);
        headerTitle.setGravity(Gravity.CENTER);
        headerTitle.setText(val);
    }

    /**
     * Returns null until the questions have loaded, so callers have to handle null.
     */
    public List<String> getQuestionsList() {
        if (mQuestionsList != null) {
            return mQuestionsList;
        } else {
            return null;
        }

    }

    public void setQuestionsList(final List<String> mQuestionsList) {
        this.mQuestionsList = mQuestionsList;
    }

    /**
     * Changes the current fragments.
     *
     * @param position is the ID of the fragment.
     */
    public void changeFragment(final int position) {
        switch (position) {
            case 109:
                APCAHealthPlanListingFragment healthPlanListingFragment = APCAHealthPlanListingFragment.getInstance();
                Analytics.trackScreen(this, "Health Plan Screen");
                getFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.flFragmentHolder, healthPlanListingFragment).commit();

                break;
            case 108:
                APCAJaldeRoCodeCaptureFragment apcaJaldeRoCodeCaptureFragment = APCAJaldeRoCodeCaptureFragment.getInstance();
                Analytics.trackScreen(this, "MyMed Code Capture Screen");
                getFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.flFragmentHolder, apcaJaldeRoCodeCaptureFragment).commit();
                break;
            case 110:
                APCAAccountFragment apcaAccountFragment = APCAAccountFragment.getInstance();
                Analytics.trackScreen(this, "Auto Create Sign up Screen");
                getFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.flFragmentHolder, apcaAccountFragment).commit();

                break;
            case 106:
                PersonalInfoFragment personalInfoFragment = PersonalInfoFragment.getInstance(true);
                Analytics.trackScreen(this, "Personal Info Screen");
                getFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.flFragmentHolder, personalInfoFragment).commit();
                break;
            case 112:
                APCAConfirmationFragment apcaConfirmationFragment = APCAConfirmationFragment.getInstance();
                Analytics.trackScreen(this, "Auto Create  Confirmation Screen");
                getFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.flFragmentHolder, apcaConfirmationFragment).commit();
                break;
        }
    }


    // region Operations used by the fragments hosted in this activity

    @Override
    public SharedPreferences getAppPreferences() {
        return mAppPreferences;
    }

    @Override
    public void setAppPreferences(final SharedPreferences appPreferences) {
        // BaseActivity reads its own field (the action bar title on resume), so it is set too.
        super.setAppPreferences(appPreferences);
        this.mAppPreferences = appPreferences;
    }

    @Override
    public void onServerError() {

    }

    @Override
    public void onServerError(String errorMessage) {

    }

    //endregion

    @Override
    public void hideSoftKeyboard() {
        if (getWindow() != null) {
            // Sets the window's soft input mode to always hidden, which stays in effect for later
            // focus changes as well.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        }
    }

    //region Private helpers

    /**
     * Initialized our account object making sure all fields that should have a default value does.
     */
    private void setInitialAccount() {
        // The phone starts null, the reminder method starts as "mobile" and the timezone is the
        // device default; each reminder provider starts as an empty object, not null.
        mAccount = new CreateAccount();
        mAccount.setTimeZone(TimeZone.getDefault().getID());
        mAccount.setPhone(null);
        mAccount.setReminderMethod("mobile");
        mAccount.setReminderProvider(new SimpleObject());

        mAccountRequest = new CreateAccountRequest();
        mAccountRequest.setTimeZone(TimeZone.getDefault().getID());
        mAccountRequest.setReminderMethod("mobile");
        mAccountRequest.setReminderProvider(new CreateAccountRequest.ReminderProvider());
    }

    /**
     * If the session has cached questions, the list is built right away. Otherwise a
     * SecurityQuestionsTask is started, and onSuccess or onFailure handles its result.
     */
    private void getQuestions() {
        SecurityQuestionsResponse getQuestionsList = session.getSecurityQuestions();
        if (getQuestionsList != null) {
            mQuestionsList = new ArrayList<>();

            List<Question> questions = getQuestionsList.getQuestions();
            for (Question que : questions) {
                mQuestionsList.add(que.getName());
            }
            setQuestionsList(mQuestionsList);
        } else {
            new SecurityQuestionsTask(this, this).getSecurityQuestions();
        }
    }

    @Override
    public void onSuccess(List<Question> securityQuestions) {
        // Replaces any existing list with the question names in the order they were received; the
        // session cache is not updated here.
        mQuestionsList = new ArrayList<>();
        for (Question que : securityQuestions) {
            mQuestionsList.add(que.getName());
        }
        setQuestionsList(mQuestionsList);
    }

    @Override
    public void onFailure(String val) {
        // The failure text is shown as a toast, and the questions list is left as it was, null if
        // nothing was loaded before.
        Toast.makeText(this, val, Toast.LENGTH_SHORT).show();
    }

    //endregion
}
