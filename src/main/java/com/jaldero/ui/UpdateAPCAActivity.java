package com.jaldero.ui;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import com.jaldero.R;
import com.jaldero.cmn.APCreateAccount;
import com.jaldero.entity.basicTask.Question;
import com.jaldero.entity.basicTask.SecurityQuestionsResponse;
import com.jaldero.interfaces.restCallBack.SecurityQuestionInterface;
import com.jaldero.restService.SecurityQuestionsTask;
import com.jaldero.ui.fragments.autopopupcreateac.APCABasicInfoFragment;
import com.jaldero.ui.fragments.autopopupcreateac.APCAPersonalInfoFragmentMore;
import com.jaldero.utils.AppPrefSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Completes an auto-populated account after onboarding's auto-import step: first name, last name
 * and insurance id (APCABasicInfoFragment, 113), then date of birth, time zone and a security
 * question (APCAPersonalInfoFragmentMore, 114), which sends the account and opens the dashboard.
 * The fragments share the account object (already holding the logged-in account id and token),
 * the question list and the chosen date of birth (prevDoB) through this activity.
 */
public class UpdateAPCAActivity extends BaseActivity implements SecurityQuestionInterface {

    /**
     * The date of birth picked so far, in milliseconds; null until one is picked.
     */
    public Long prevDoB;
    private APCreateAccount mAccount;
    private List<String> mQuestionsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_apca);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        AppPrefSettings session = new AppPrefSettings(this);
        mAccount = new APCreateAccount();
        mAccount.accountId = session.getAccountDeatils().getAccountId();
        mAccount.token = session.getAccountDeatils().getToken();
        mAccount.setAutoImport(getIntent().getBooleanExtra("isAutoimport", false));

        // Onboarding passes the questions it loaded; otherwise they come from the cache or the server.
        mQuestionsList = getIntent().getStringArrayListExtra("securityQuestionsList");
        if (mQuestionsList == null) {
            SecurityQuestionsResponse cached = session.getSecurityQuestions();
            if (cached != null) {
                onSuccess(cached.getQuestions());
            } else {
                new SecurityQuestionsTask(this, this).getSecurityQuestions();
            }
        }

        changeFragment(113);
    }

    /**
     * 113 shows the basic info step, 114 the personal info step; Back from 114 returns to 113.
     */
    public void changeFragment(int position) {
        switch (position) {
            case 113:
                getFragmentManager().beginTransaction().replace(R.id.flFragmentHolder, APCABasicInfoFragment.getInstance()).commit();
                break;
            case 114:
                getFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.flFragmentHolder, APCAPersonalInfoFragmentMore.getInstance()).commit();
                break;
        }
    }

    public APCreateAccount getAccount() {
        return mAccount;
    }

    /**
     * Returns null until the questions load.
     */
    public List<String> getQuestionsList() {
        return mQuestionsList;
    }

    @Override
    public void onSuccess(List<Question> questions) {
        mQuestionsList = new ArrayList<>();
        for (Question question : questions) {
            mQuestionsList.add(question.getName());
        }
    }

    @Override
    public void onFailure(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
