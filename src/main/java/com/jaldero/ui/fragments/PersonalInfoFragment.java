package com.jaldero.ui.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldero.R;
import com.jaldero.entity.createAccount.CreateAccountRequest;
import com.jaldero.interfaces.restCallBack.CreateAccountInterface;
import com.jaldero.restService.CreateMedsAccountTask;
import com.jaldero.ui.CreateAccountActivity;
import com.jaldero.utils.EncryptionUtils;

import java.util.List;

/**
 * Plain sign-up step (code 106 in CreateAccountActivity): name, e-mail, password and one security
 * question go into the host's CreateAccountRequest, which already holds the time zone and reminder
 * defaults. For a new account, Continue then posts it to createAccount.json and, on success, moves
 * to the confirmation step (112), where the user can resend the confirmation e-mail or go to login.
 */
public class PersonalInfoFragment extends Fragment implements CreateAccountInterface {

	private static final String ARG_IS_NEW_ACCOUNT = "IS_NEW_ACCOUNT";

	@BindView(R.id.edtFirstName) EditText edtFirstName;
	@BindView(R.id.edtLastName) EditText edtLastName;
	@BindView(R.id.email) EditText edtEmail;
	@BindView(R.id.edtPassword) EditText edtPassword;
	@BindView(R.id.spnQuestionFirst) Spinner spnQuestionOne;
	@BindView(R.id.edtAnswerFirst) EditText edtAnswerOne;
	@BindView(R.id.btnContinue) Button btnContinue;

	/**
	 * True when Continue creates the account; false when the entries are only kept on the host's
	 * request.
	 */
	private boolean mIsNewAccount;

	public static PersonalInfoFragment getInstance(boolean isNewAccount) {
		PersonalInfoFragment fragment = new PersonalInfoFragment();
		Bundle args = new Bundle();
		args.putBoolean(ARG_IS_NEW_ACCOUNT, isNewAccount);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_personal_info, container, false);
		ButterKnife.bind(this, view);
		mIsNewAccount = getArguments() != null && getArguments().getBoolean(ARG_IS_NEW_ACCOUNT, false);

		// The host loads the questions from the cache or the server; they may not have arrived yet.
		List<String> questions = ((CreateAccountActivity) getActivity()).getQuestionsList();
		if (questions != null) {
			ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, questions);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnQuestionOne.setAdapter(adapter);
		}
		((CreateAccountActivity) getActivity()).hideSoftKeyboard();
		return view;
	}

	@OnClick(R.id.btnContinue)
	public void onContinue() {
		if (areFieldsValid()) {
			CreateAccountRequest request = ((CreateAccountActivity) getActivity()).getAccountDetails();
			request.setFirstName(edtFirstName.getText().toString().trim());
			request.setLastName(edtLastName.getText().toString().trim());
			request.setEmail(edtEmail.getText().toString().trim());
			request.setPassword(edtPassword.getText().toString());
			request.setQuestionOne((String) spnQuestionOne.getSelectedItem());
			request.setAnswerOne(edtAnswerOne.getText().toString());
			if (mIsNewAccount) {
				new CreateMedsAccountTask(getActivity(), request, this).createAccount();
			}
		}
	}

	/**
	 * Every field is checked, so all empty fields show their error at once.
	 */
	private boolean areFieldsValid() {
		boolean valid = spnQuestionOne.getSelectedItem() != null;
		for (EditText field : new EditText[] {edtFirstName, edtLastName, edtEmail, edtPassword, edtAnswerOne}) {
			if (field.getText().toString().trim().isEmpty()) {
				field.setError(getString(R.string.error_cannot_be_empty));
				valid = false;
			}
		}
		return valid;
	}

	@Override
	public void onSuccess() {
		// The confirmation step offers this address when the user asks to resend the e-mail.
		getActivity().getSharedPreferences("SP_to_remember_credentials", Context.MODE_PRIVATE).edit()
				.putString("account", EncryptionUtils.encrypt(edtEmail.getText().toString().trim())).apply();
		// The first login of the new account runs onboarding, as after a sign-up with a code.
		((CreateAccountActivity) getActivity()).getAppPreferences().edit().putBoolean("is_new_user_onboarding_shown", false).apply();
		((CreateAccountActivity) getActivity()).changeFragment(112);
	}

	@Override
	public void onFailure() {
	}

	@Override
	public void onFailure(String message) {
		new AlertDialog.Builder(getActivity()).setMessage(message).setPositiveButton(R.string.ok, null).show();
	}
}
