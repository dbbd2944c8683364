/*
 * Lets the user view and change one security question and its answer. onCreate loads the
 * selectable question names, either from the cached response in AppPrefSettings or through
 * ProfileSecurityQuestionsTask, whose result arrives in onSuccess, and then asks for the
 * previously saved settings. That callback (populate or onSecurityQuestionSuccess) builds the
 * spinner from mQuestionsList, prefills the answer, and only then attaches the spinner listeners.
 * mSpnOneSelection, answerOne and mSpnOneArray are shared by those callbacks and listeners to keep
 * the answer box in step with the chosen question. Saving validates the answer, sends an
 * EditSecurityRequest, and shows a confirmation dialog or the error box.
 */
package com.jaldero.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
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
import com.jaldero.entity.basicTask.Question;
import com.jaldero.entity.basicTask.SecurityQuestionsResponse;
import com.jaldero.entity.securitySettings.EditSecurityRequest;
import com.jaldero.interfaces.restCallBack.EditSecurityQuestionInterface;
import com.jaldero.interfaces.restCallBack.OldSecurityQuestionInterface;
import com.jaldero.interfaces.restCallBack.SecurityQuestionInterface;
import com.jaldero.restService.OldSecurityQuesTask;
import com.jaldero.restService.ProfileSecurityQuestionsTask;
import com.jaldero.restService.SaveSecurityQuesTask;
import com.jaldero.utils.Analytics;
import com.jaldero.utils.AppPrefSettings;
import com.jaldero.ws.GetSecurityQuestionsTask;
import com.jaldero.ws.TaskCompletedListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SecurityQuestionsActivity extends BaseActivity implements     GetSecurityQuestionsTask.SecurityQuestionsCallback, 
																		   TaskCompletedListener, 
																		   SecurityQuestionInterface, 
																		   OldSecurityQuestionInterface, 
																		   EditSecurityQuestionInterface {


	@BindView(R.id.edtAnswerFirst) EditText edtAnswerOne;
	@BindView(R.id.spnQuestionFirst) Spinner spnQuestionOne;

	@BindView(R.id.txtErrorMessage) TextView txtErrorMessage;
	@BindView(R.id.llErrorBox) LinearLayout llErrorBox;

	/**
	 * Answer loaded with the saved settings, kept so that reselecting the original question can
	 * put it back into the answer box.
	 */
	private String answerOne;
	/**
	 * Copy of the question names taken when the spinner is first built; the touch listener
	 * rebuilds its adapter from this array.
	 */
	private String[] mSpnOneArray;

	/**
	 * Question the user has currently chosen; the selection listener compares against it without
	 * regard to case.
	 */
	private String mSpnOneSelection;

	/**
	 * Questions two and three from the loaded settings, carried into setSpinner alongside question
	 * one; a missing value stays null.
	 */
	private String mSpnTwoSelection;
	private String mSpnThreeSelection;

	/**
	 * Selectable question names, null until the cache or onSuccess fills them.
	 */
	private List<String> mQuestionsList;



	/**
	 * Runs from the save button; when validation fails it only shows the error box and sends
	 * nothing.
	 */
	@OnClick(R.id.btnSaveSecQuestions)
	public void saveQuestionsAndAnswers() {
		if (fieldsFilledCorrectly()) {
			llErrorBox.setVisibility(View.GONE);
			SecurityQuestions questions = new SecurityQuestions();

			questions.setQuestionOne((String) spnQuestionOne.getSelectedItem());

			questions.setAnswerOne(edtAnswerOne.getText().toString());

			// The request carries the spinner's current question and the typed answer; the outcome
			// is handled by this activity's EditSecurityQuestionInterface methods,
			// onSecuritySavedSuccess and onSecuritySavedFailure.
			EditSecurityRequest securityRequest = new EditSecurityRequest();
			securityRequest.setSecurityQuestion1((String) spnQuestionOne.getSelectedItem());
			securityRequest.setAnswer1(edtAnswerOne.getText().toString());

			SaveSecurityQuesTask saveQTask = new SaveSecurityQuesTask(this, this, securityRequest);
			saveQTask.saveSecurityQuestions();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_security_questions);
		// FLAG_SECURE keeps the window out of screenshots and non-secure displays, since it shows
		// a security answer.
		getWindow().setFlags(	WindowManager.LayoutParams.FLAG_SECURE,
								WindowManager.LayoutParams.FLAG_SECURE);
		setHeaders(this.getString(R.string.security_question));
		setActionBar();

		// Binding must follow setContentView so the views exist, and must come before the loads
		// below because their callbacks write to the bound views.
		ButterKnife.bind(this);

		// The old settings are asked for once the question list is in (getQuestions or onSuccess),
		// because their callback builds the spinner from mQuestionsList.
		getQuestions();

		Analytics.trackScreen(this, "Security Questions Screen");
	}

	/**
	 * With a cached response the names are copied in at once; without one the request is async and
	 * the list stays null until onSuccess runs.
	 */
	private void getQuestions() {
		SecurityQuestionsResponse cache = AppPrefSettings.getInstance().getSecurityQuestions();
		if (cache != null) {
			mQuestionsList = new ArrayList<>();
			for (Question q : cache.getQuestions()) {
				mQuestionsList.add(q.getName());
			}
			this.setQuestionsList(mQuestionsList);
			getOldSettings();
		} else {
			ProfileSecurityQuestionsTask qTask = new ProfileSecurityQuestionsTask(this, this);
			qTask.getSecurityQuestions();
		}
	}


	/**
	 * Returns the shared list itself, or null before any names are loaded.
	 */
	public List<String> getQuestionsList() {
		if (mQuestionsList != null) {
			return mQuestionsList;
		} else {
			return null;
		}
	}
	public void setQuestionsList(List<String> mQuestionsList) {
		this.mQuestionsList = mQuestionsList;
	}

	private void getOldSettings() {
		OldSecurityQuesTask oldQTask = new OldSecurityQuesTask(this, this);
		oldQTask.getSecurityQuestions();

	}

	/**
	 * Only the answer is checked. An empty answer marks the field, writes the "fill" text plus the
	 * all-answers text into the error box and returns false; any other text clears the field
	 * error, hides the box and returns true.
	 */
	private boolean fieldsFilledCorrectly() {
		final StringBuilder errors = new StringBuilder();
		errors.append(getString(R.string.fill));
		errors.append(" ");

		boolean error = false;

		// Only an exactly empty string fails, so an answer of a single space passes.
		if (edtAnswerOne.getText().toString().equals("")) {
			error = true;
			edtAnswerOne.setError(getString(R.string.error_cannot_be_empty));
		} else {
			edtAnswerOne.setError(null);
		}


		if (error) {
			errors.append(getString(R.string.error_all_answers));
			errors.append(" ");
		}

		if (error) {
			txtErrorMessage.setText(errors.toString());
			llErrorBox.setVisibility(View.VISIBLE);

		} else {
			llErrorBox.setVisibility(View.GONE);
		}
		return !error;
	}

	/**
	 * Linear search by exact, case-sensitive match; for ["A","B","C"] and "C" it returns 2, and
	 * for a missing item it falls back to 0, the first question.
	 */
	private int findSelectedPosition(String[] questions, String selItem) {
		for (int i = 0; i< questions.length; i++) {
			if (questions[i].equals(selItem)) {
				return i;
			}
		}
		return 0;
	}


	/**
	 * Same confirmation as onSecuritySavedSuccess, for completions reported through
	 * TaskCompletedListener.
	 */
	@Override
	public void onTaskCompleted(AsyncTask task) {
		showInformationDialog(this.getString(R.string.settings_updated_message), true);
	}

	@Override
	public void onServiceError(String error) {
		showWarning(error);
	}

	/**
	 * Copies the loaded questions into the selection fields, builds the spinner with question one
	 * selected, prefills the answer, and attaches the listeners; a null argument changes nothing.
	 */
	@Override
	public void populate(SecurityQuestions questions) {
		if (questions != null) {
			mSpnOneSelection = questions.getQuestionOne();

			if (questions.getQuestionTwo() != null) {
				mSpnTwoSelection = questions.getQuestionTwo();
			} else {
				mSpnTwoSelection = null;
			}

			if (questions.getQuestionThree() != null) {
				mSpnThreeSelection = questions.getQuestionThree();
			} else {
				mSpnThreeSelection = null;
			}

			// order 1 makes setSpinner also save the array into mSpnOneArray for the touch
			// listener.
			setSpinner(spnQuestionOne, mSpnOneSelection, mSpnTwoSelection, mSpnThreeSelection, 1);

			edtAnswerOne.setText(questions.getAnswerOne());
			answerOne = questions.getAnswerOne();

			// Listeners attach only after setSpinner has filled mSpnOneArray, which the touch
			// listener reads.
			this.setListeners();
		}
	}

	/**
	 * Builds a fresh adapter from every question name and selects spnSelection through the
	 * adapter's position lookup; only order 1 saves a copy of the array. The list must already be
	 * loaded.
	 */
	private void setSpinner(Spinner mSpinner, String spnSelection, String spnTwo, String spnThree, int order) {
		List<String> questions = this.getQuestionsList();
		String[] arraySpinner = questions.toArray(new String[questions.size()]);

		if (order == 1) {
			mSpnOneArray = Arrays.copyOf(arraySpinner, arraySpinner.length);
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
																android.R.layout.simple_spinner_item,
																arraySpinner);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		mSpinner.setAdapter(adapter);
        // Passing false selects without animation.
        mSpinner.setSelection(adapter.getPosition(spnSelection), false);
	}

	/**
	 * Copies the names and removes the first match of each given selection; for [A,B,C,D] with B
	 * and D it returns [A,C], and a null or absent selection removes nothing.
	 */
	private String[] getDynamicList(String spnSelection, String spnTwoSelection) {
		List<String> dynamicList =  new ArrayList<String>(this.getQuestionsList());
		dynamicList.remove(spnSelection);
		dynamicList.remove(spnTwoSelection);

		return dynamicList.toArray(new String[dynamicList.size()]);

	}

	/**
	 * Each call replaces any listeners set before, so a second load simply rebinds them.
	 */
	private void setListeners() {
		spnQuestionOne.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

				Log.d("SecurityQuestions", "OnItemSelectedListener One");

				String newSpnOneSelection = (String) parentView.getItemAtPosition(position);

				// Picking a different question, e.g. switching from A to B, clears the answer; the
				// initial callback or reselecting A matches mSpnOneSelection and restores the
				// loaded answer when there is one.
				if (!newSpnOneSelection.equalsIgnoreCase(mSpnOneSelection)) {
					mSpnOneSelection = newSpnOneSelection;
					edtAnswerOne.setText("");
					answerOne = null;

				} else {
					if (answerOne != null) {
                        edtAnswerOne.setText(answerOne);
                    }
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
				// do nothing
			}
		});


        // Runs for every touch event, rebuilding the adapter from mSpnOneArray and reselecting the
        // current question before handing the event to performClick, whose result is returned as
        // the handled flag.
        spnQuestionOne.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ArrayAdapter<String> adapterOne = new ArrayAdapter<String>(SecurityQuestionsActivity.this,
                        android.R.layout.simple_spinner_item,
                        mSpnOneArray);

                adapterOne.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                spnQuestionOne.setAdapter(adapterOne);

                spnQuestionOne.setSelection(findSelectedPosition(mSpnOneArray, mSpnOneSelection));
                return v.performClick();
            }
        });
		
	}


	/**
	 * Shows the message in the same error box that validation uses.
	 */
	private void showWarning(String message) {
		txtErrorMessage.setText(message);
		llErrorBox.setVisibility(View.VISIBLE);
	}


    /**
     * Replaces the name list, then asks for the saved settings; the spinner is built when they
     * arrive.
     */
    @Override
    public void onSuccess(List<Question> questions) {
        mQuestionsList = new ArrayList<>();
        for (Question q : questions) {
            mQuestionsList.add(q.getName());
        }
        getOldSettings();
    }

    @Override
    public void onFailure(String message) {
        showWarning(message);

    }


    /**
     * Same steps as populate, for results delivered through OldSecurityQuestionInterface.
     */
    @Override
    public void onSecurityQuestionSuccess(SecurityQuestions response) {
        if (response != null) {
            mSpnOneSelection = response.getQuestionOne();

            if (response.getQuestionTwo() != null) {
                mSpnTwoSelection = response.getQuestionTwo();
            } else {
                mSpnTwoSelection = null;
            }

            if (response.getQuestionThree() != null) {
                mSpnThreeSelection = response.getQuestionThree();
            } else {
                mSpnThreeSelection = null;
            }

            setSpinner(spnQuestionOne, mSpnOneSelection, mSpnTwoSelection, mSpnThreeSelection, 1);

            edtAnswerOne.setText(response.getAnswerOne());
            answerOne = response.getAnswerOne();

            setListeners();
        }
    }

    @Override
    public void onSecurityQuestionFailure(String message) {
        showWarning(message);
    }

    @Override
    public void onSecuritySavedSuccess() {
        showInformationDialog(this.getString(R.string.settings_updated_message), true);
    }

    @Override
    public void onSecuritySavedFailure(String message) {
        showWarning(message);

    }
}
