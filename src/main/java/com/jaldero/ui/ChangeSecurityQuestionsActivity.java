/*
 * Lets the user view and change one security question and its answer. onCreate starts two
 * background tasks: one fills mQuestionsList with the names of every available question, and the
 * other fetches the saved settings and, through populate, selects the saved question in the
 * spinner and fills in the answer. Spinner listeners are attached only after that, so the first
 * selection event sees the stored question and keeps the answer. Saving checks the answer, then
 * sends the chosen question and answer in a SecurityQuestionsEditTask, and its completion shows a
 * confirmation dialog.
 */
package com.jaldero.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldero.R;
import com.jaldero.cmn.SecurityQuestions;
import com.jaldero.cmn.SimpleObject;
import com.jaldero.utils.Analytics;
import com.jaldero.ws.BasicListCallback;
import com.jaldero.ws.BasicListTask;
import com.jaldero.ws.GetSecurityQuestionsTask;
import com.jaldero.ws.SecurityQuestionsEditTask;
import com.jaldero.ws.TaskCompletedListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChangeSecurityQuestionsActivity extends BaseActivity implements GetSecurityQuestionsTask.SecurityQuestionsCallback, TaskCompletedListener {

    @BindView(R.id.spnQuestionFirst)
    Spinner spnQuestionOne;
    @BindView(R.id.edtAnswerFirst)
    EditText edtAnswerOne;
    @BindView(R.id.llErrorBox)
    LinearLayout llErrorBox;
    @BindView(R.id.txtErrorMessage)
    TextView txtErrorMessage;
    //To store selection of object
    private String mSpnOneSelection, mSpnTwoSelection, mSpnThreeSelection, answerOne;
    /**
     * Display names of every available question, filled by the callback in getQuestions;
     * setSpinner reads it, so it must hold data before populate runs.
     */
    private List<String> mQuestionsList;

    /**
     * Copy of the question array taken when the first spinner is set up; the touch listener
     * rebuilds the adapter from it.
     */
    private String[] mSpnOneArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_questions);
        setHeaders(getString(R.string.security_question));
        setActionBar();
        ButterKnife.bind(this);
        // The list request starts before the saved-settings request because populate builds the
        // spinner from mQuestionsList.
        getQuestions();
        getOldSettings();
        Analytics.trackScreen(this, "Security Questions Screen");
    }

    /**
     * Keeps only each SimpleObject's name, and a fresh list replaces any earlier one on each
     * callback.
     */
    private void getQuestions() {
        BasicListTask.forSecurityQuestions(this, getAppPreferences(), this, new BasicListCallback() {
            @Override
            public void populate(List entityList) {
                mQuestionsList = new ArrayList<>();
                for (Object simpleObject : entityList) {
                    mQuestionsList.add(((SimpleObject) simpleObject).getName());
                }
            }
        }, this).execute();
    }

    private void getOldSettings() {
        new GetSecurityQuestionsTask(getAppPreferences(), this, this, this, this).execute();
    }

    /**
     * Only the first answer is checked. An empty answer marks the field and shows the box with the
     * fill text followed by error_all_answers, but an answer of only spaces passes. Returns true
     * when valid.
     */
    private boolean fieldsFilledCorrectly() {
        boolean bError = false;
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append(getString(R.string.fill)).append(" ");

        if (edtAnswerOne.getText().toString().equals("")) {
            edtAnswerOne.setError(getString(R.string.error_cannot_be_empty));
            bError = true;
        } else {
            edtAnswerOne.setError(null);
        }
        if (bError) {
            sBuilder.append(getString(R.string.error_all_answers)).append(" ");
        }

        if (bError) {
            txtErrorMessage.setText(sBuilder.toString());
            llErrorBox.setVisibility(View.VISIBLE);
        } else {
            llErrorBox.setVisibility(View.GONE);
        }
        return !bError;
    }

    /**
     * Linear search that returns the first matching index, or 0 when nothing matches. For example,
     * {"A","B","C"} with "B" gives 1, and with "Z" or null gives 0.
     */
    private int findSelectedPosition(String[] array, String element) {
        int itemPosition = 0;
        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(element)) {
                itemPosition = i;
                break;
            }
        }
        return itemPosition;
    }


    @Override
    public void onTaskCompleted(AsyncTask task) {
        showInformationDialog(getString(R.string.settings_updated_message), true);
    }

    @Override
    public void onServiceError(String error) {
        // Calls BaseActivity's onServerError directly, so this class's override that shows the
        // inline error box is not used here.
        super.onServerError(error);
    }

    /**
     * Callback of GetSecurityQuestionsTask. A null entity leaves the screen empty and attaches no
     * listeners. Questions two and three are stored, but only question one is shown and edited.
     */
    @Override
    public void populate(SecurityQuestions entity) {
        if (entity != null) {
            mSpnOneSelection = entity.getQuestionOne();

            if (entity.getQuestionTwo() != null) {
                mSpnTwoSelection = entity.getQuestionTwo();
            } else {
                mSpnTwoSelection = null;
            }

            if (entity.getQuestionThree() != null) {
                mSpnThreeSelection = entity.getQuestionThree();
            } else {
                mSpnThreeSelection = null;
            }

            setSpinner(spnQuestionOne, mSpnOneSelection, mSpnTwoSelection, mSpnThreeSelection, 1);
            edtAnswerOne.setText(entity.getAnswerOne());
            setListeners();
        }
    }

    /**
     * Builds the adapter from mQuestionsList and selects questionSelected by its text. With
     * questionToSet equal to 1 it also keeps a copy of the array in mSpnOneArray for the touch
     * listener.
     */
    private void setSpinner(Spinner spn, String questionSelected, String otherQuestion, String anotherQuestion, int questionToSet) {
        List<String> list = mQuestionsList;
        String[] strings = list.toArray(new String[list.size()]);
        if (questionToSet == 1) {
            mSpnOneArray = Arrays.copyOf(strings, strings.length);
        }
        ArrayAdapter<CharSequence> mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, strings);
        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spn.setAdapter(mAdapter);
        int spinnerPosition = mAdapter.getPosition(questionSelected);
        spn.setSelection(spinnerPosition, false);
    }

    private String[] getDynamicList(String qOne, String qTwo) {
        List<String> mList = new ArrayList<>(mQuestionsList);
        mList.remove(qOne);
        mList.remove(qTwo);
        return mList.toArray(new String[mList.size()]);
    }

    private void setListeners() {
        spnQuestionOne.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                Log.d("SecurityQuestions", "OnItemSelectedListener One");
                String mString = (String) adapterView.getItemAtPosition(i);
                // A different question (compared ignoring case) replaces mSpnOneSelection and
                // clears the answer, because the old answer belonged to the old question.
                // Reselecting the current question keeps the answer and restores answerOne when it
                // holds a value.
                if (!mString.equalsIgnoreCase(mSpnOneSelection)) {
                    mSpnOneSelection = mString;
                    edtAnswerOne.setText("");
                } else {
                    if (answerOne != null) {
                        edtAnswerOne.setText(answerOne);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spnQuestionOne.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Runs for each motion event of a touch. It swaps in a fresh adapter from
                // mSpnOneArray and reselects mSpnOneSelection so the selection survives the
                // change. Returning performClick's result lets the touch open the dropdown.
                ArrayAdapter<CharSequence> mAdapter = new ArrayAdapter<>(ChangeSecurityQuestionsActivity.this,
                        android.R.layout.simple_spinner_item, mSpnOneArray);
                mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnQuestionOne.setAdapter(mAdapter);
                spnQuestionOne.setSelection(findSelectedPosition(mSpnOneArray, mSpnOneSelection));
                return view.performClick();
            }
        });

    }

    @OnClick({R.id.btnSaveSecQuestions})
    public void saveQuestionsAndAnswers() {
        // Nothing is sent unless the answer is non-empty, and only question one and its answer are
        // set on the outgoing SecurityQuestions.
        if (fieldsFilledCorrectly()) {
            llErrorBox.setVisibility(View.GONE);
            SecurityQuestions mQuestions = new SecurityQuestions();
            mQuestions.setQuestionOne((String) spnQuestionOne.getSelectedItem());
            mQuestions.setAnswerOne(edtAnswerOne.getText().toString());
            new SecurityQuestionsEditTask(getAppPreferences(), this, this, this).execute(mQuestions);
        }
    }

    /**
     * Errors routed to this override appear in the inline error box above the form.
     */
    @Override
    public void onServerError(String error) {
        showWarning(error);
    }

    private void showWarning(String message) {
        txtErrorMessage.setText(message);
        llErrorBox.setVisibility(View.VISIBLE);
    }
}
