package com.jaldero.ui;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldero.R;
import com.jaldero.entity.circleOfCare.RCaringFor;
import com.jaldero.interfaces.restCallBack.AddDependentInterface;
import com.jaldero.restService.AddDependentTask;
import com.jaldero.utils.Analytics;

/**
 * Adds a dependent to the account, or edits the one passed as an RCaringFor extra (from the circle
 * of care), and saves it through AddDependentTask (addUserAccount.json).
 */
public class AddDependentAccountActivity extends BaseActivity implements AddDependentInterface {

    private EditText edtFirstName;
    private EditText edtLastName;
    private LinearLayout llErrorBox;
    private TextView txtErrorMessage;

    private RCaringFor dependent;
    private boolean modeEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_dependent_account);

        // FLAG_SECURE keeps the dependent's details out of screenshots and the recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setActionBar();

        edtFirstName = (EditText) findViewById(R.id.edtFirstName);
        edtLastName = (EditText) findViewById(R.id.edtLastName);
        llErrorBox = (LinearLayout) findViewById(R.id.llErrorBox);
        txtErrorMessage = (TextView) findViewById(R.id.txtErrorMessage);

        // The circle of care passes the dependent to edit; the add hub and the add button pass none.
        dependent = (RCaringFor) getIntent().getSerializableExtra(RCaringFor.class.getName());
        modeEdit = dependent != null;

        if (modeEdit) {
            setHeaders(getString(R.string.circle_of_care_edit_dependent));
            edtFirstName.setText(dependent.getFirstName());
            edtLastName.setText(dependent.getLastName());
        } else {
            setHeaders(getString(R.string.circle_of_care_add_dependent));
        }

        Button btnSave = (Button) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                saveDependent();
            }
        });

        Analytics.trackScreen(this, "Add/Edit Dependent Screen");
    }

    /**
     * Checks that both names are filled, then sends the dependent; a new one goes without an id.
     */
    private void saveDependent() {
        String firstName = edtFirstName.getText().toString().trim();
        String lastName = edtLastName.getText().toString().trim();

        StringBuilder errorMessage = new StringBuilder();

        if (firstName.equals("")) {
            edtFirstName.setError(getString(R.string.error_cannot_be_empty));
            errorMessage.append(" ").append(getString(R.string.error_name)).append(",");
        }

        if (lastName.equals("")) {
            edtLastName.setError(getString(R.string.error_cannot_be_empty));
            errorMessage.append(" ").append(getString(R.string.error_last_name)).append(",");
        }

        // Each error adds " text,", so the trailing comma is cut before showing.
        if (errorMessage.length() > 0) {
            txtErrorMessage.setText(getString(R.string.fill) + errorMessage.substring(0, errorMessage.length() - 1));
            llErrorBox.setVisibility(View.VISIBLE);
            return;
        }
        llErrorBox.setVisibility(View.GONE);

        if (dependent == null) {
            dependent = new RCaringFor();
        }
        dependent.setFirstName(firstName);
        dependent.setLastName(lastName);

        Analytics.trackEvent(this, "UX", "button_press", modeEdit ? "Edit Dependent" : "Add Dependent");

        new AddDependentTask(this, this, dependent).addDependent();
    }

    @Override
    public void onAddDependentSuccess() {
        // An edit just closes the screen; a new dependent shows a confirmation dialog that closes it.
        if (modeEdit) {
            finish();
        } else {
            showInformationDialog(getString(R.string.information_updated_message), true);
        }
    }

    @Override
    public void onAddDependentFailure(String message) {
        txtErrorMessage.setText(message);
        llErrorBox.setVisibility(View.VISIBLE);
    }
}
