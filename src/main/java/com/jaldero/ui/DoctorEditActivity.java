/*
 * Shows a form for adding a doctor or, when launched with extras, editing one loaded by a
 * DoctorDetailsTask, and sends the result to a DoctorEditTask. In edit mode the loaded record
 * arrives through populate, which fills the fields and keeps that Doctor object so onSaveClicked
 * overwrites it instead of building a new one. State and country use spinners backed by string
 * arrays. Values missing from those arrays are written straight onto the spinner's shown view and
 * tracked by two flags. onSaveClicked reads those flags to choose between the state spinner and
 * the free-text state field. Task results come back through onTaskCompleted and the error
 * callbacks.
 */
package com.jaldero.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldero.R;
import com.jaldero.cmn.Doctor;
import com.jaldero.utils.Analytics;
import com.jaldero.utils.FormattingUtils;
import com.jaldero.ws.DoctorDetailsTask;
import com.jaldero.ws.DoctorEditTask;
import com.jaldero.ws.TaskCompletedListener;

public class DoctorEditActivity extends BaseActivity implements DoctorDetailsTask.DoctorDetailsCallback, TaskCompletedListener {

    /**
     * Position of the USA entry in the country array: it is preselected for new doctors, and
     * choosing it swaps the free-text state field for the state spinner.
     */
    private static final int USA_INDEX_LIST = 1;
    /**
     * Zero means a new doctor; populate sets the loaded id, and both the save analytics and
     * onTaskCompleted branch on it.
     */
    private long doctorId = 0;
    /**
     * Set in onCreate before initFields runs, so an edit keeps the country spinner from being
     * preset to the USA entry.
     */
    private boolean modeEdit = false;
    /**
     * True when the saved country is not in the country array and was written onto the spinner's
     * shown view; the selection stays at position 0, so onSaveClicked must not read that position
     * as the country.
     */
    private boolean anotherUSOptionSelected = false;
    /**
     * True when a US doctor's state is not in the state array and was written onto the state
     * spinner's shown view, with the selection left at position 0.
     */
    private boolean anotherUSStateSelected = false;

    @BindView(R.id.edtDocFirstName)
    EditText edtDocFirstName;
    @BindView(R.id.edtDocLastName)
    EditText edtDocLastName;
    @BindView(R.id.edtClinicName)
    EditText edtClinicName;
    @BindView(R.id.edtClinicPhone)
    EditText edtClinicPhone;
    @BindView(R.id.spnSpecialty)
    Spinner spnSpecialty;
    @BindView(R.id.edtAddress)
    EditText edtAddress;
    @BindView(R.id.edtCity)
    EditText edtCity;
    @BindView(R.id.spnState)
    Spinner spnState;
    @BindView(R.id.edtStateOther)
    EditText edtStateOther;
    @BindView(R.id.edtZipCode)
    EditText edtZipCode;
    @BindView(R.id.spnCountry)
    Spinner spnCountry;
    @BindView(R.id.chbxMakePrimary)
    CheckBox chbxMakePrimary;
    @BindView(R.id.llErrorBox)
    LinearLayout llErrorBox;
    @BindView(R.id.txtErrorMessage)
    TextView txtErrorMessage;
    @BindView(R.id.scrollAddDocHolder)
    ScrollView scrollAddDocHolder;

    /**
     * Holds the record loaded for editing; it stays null in edit mode until populate runs, and
     * onSaveClicked replaces it with a fresh Doctor in add mode.
     */
    private Doctor doctor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_doctor);
        // FLAG_SECURE keeps the window's contents out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        ButterKnife.bind(this);
        setHeaders(getString(R.string.add_doctor));
        setActionBar();


        // Any extras at all switch to edit mode; a missing doctor_id is sent to the details task
        // as -1.
        if (getIntent().getExtras() != null) {
            getOldValues(getIntent().getExtras().getLong("doctor_id", -1));
            setHeaders(getString(R.string.edit_doctor));
            // Must be set before initFields below, which reads it.
            modeEdit = true;
        }

        // Installs the spinner adapters that setSpinners later selects positions in.
        initFields();
        hideSoftKeyboard();
        Analytics.trackScreen(this,"Add/Edit RDoctor Screen");
    }

    private void getOldValues(long id) {
        new DoctorDetailsTask(getAppPreferences(), this, this, this, this).execute(id);
    }

    private void initFields() {
        ArrayAdapter<String> specialtyAdapter = new
                ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.list_of_doctor_speciallties));
        specialtyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnSpecialty.setAdapter(specialtyAdapter);

        ArrayAdapter<String> stateAdapter = new
                ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.list_of_states_us_only));
        stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnState.setAdapter(stateAdapter);

        ArrayAdapter<String> countryAdapter = new
                ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.list_of_countries));
        countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnCountry.setAdapter(countryAdapter);
        // New doctors start with the USA entry selected; in edit mode the country comes from
        // setSpinners.
        if (!modeEdit) {
            spnCountry.setSelection(USA_INDEX_LIST);
        }
        // Shows the state spinner only while the USA entry is selected, and the free-text state
        // field for every other position, including 0.
        spnCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position == USA_INDEX_LIST){
                    edtStateOther.setVisibility(View.GONE);
                    spnState.setVisibility(View.VISIBLE);
                }else{
                    edtStateOther.setVisibility(View.VISIBLE);
                    spnState.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Reformats the phone number as the user types.
        edtClinicPhone.addTextChangedListener(FormattingUtils.getPhoneNumberTextWatcher(edtClinicPhone));
    }

    @OnClick(R.id.btnSave)
    public void onSaveClicked() {
        // Nothing is sent when validation fails; filledRequired has already shown the reason.
        if (filledRequired()) {
            if (doctorId != 0) {
                Analytics.trackEvent(this, "UX", "button_press", "Edit Doctor");
            } else {
                Analytics.trackEvent(this, "UX", "button_press", "Add Doctor");
            }
            // In edit mode the object from populate is reused, so any field left unset below keeps
            // its loaded value.
            if (!modeEdit) {
                doctor = new Doctor();
            }
            // An edit saved before populate has delivered the record does nothing.
            if (doctor == null) {
                return;
            }
            doctor.setId(doctorId);
            doctor.setFirstName(edtDocFirstName.getText().toString());
            doctor.setLastName(edtDocLastName.getText().toString());
            doctor.setClinicName(edtClinicName.getText().toString());
            doctor.setPhone(edtClinicPhone.getText().toString());
            // Position 0 counts as no specialty chosen and leaves the field unset.
            if (spnSpecialty.getSelectedItemPosition() != 0) {
                doctor.setSpecialty(spnSpecialty.getSelectedItem().toString());
            }
            doctor.setAddress(edtAddress.getText().toString());
            doctor.setCity(edtCity.getText().toString());

            // Any other real country uses the free-text state field. A country shown only on the
            // label (anotherUSOptionSelected) falls through to the state spinner branch while the
            // state spinner is shown.
            if(spnCountry.getSelectedItemPosition() != USA_INDEX_LIST && !(anotherUSOptionSelected && spnState.getVisibility() == View.VISIBLE)){
                doctor.setState(edtStateOther.getText().toString());
            }else{
                // The two checks together reduce to a selected position other than 0; when the
                // state was only shown on the label (position 0 with anotherUSStateSelected), the
                // loaded state is kept instead of being overwritten.
                if(spnState.getSelectedItemPosition()!= 0 || anotherUSStateSelected) {
                    if(!anotherUSStateSelected || (anotherUSStateSelected && spnState.getSelectedItemPosition() != 0)) {
                        doctor.setState(spnState.getSelectedItem().toString());
                    }
                }
            }
            doctor.setZip(edtZipCode.getText().toString());
            // The country stays unset, or keeps its loaded value, at position 0 when that entry's
            // text equals the literal compared here, or when the real country was only written
            // onto the label.
            if((!(spnCountry.getSelectedItemPosition() == 0 && spnCountry.getSelectedItem().toString().equals("Coutry"))) && !(anotherUSOptionSelected && spnCountry.getSelectedItemPosition() == 0)) {
                doctor.setCountry(spnCountry.getSelectedItem().toString());
            }
            doctor.setPrimary(chbxMakePrimary.isChecked());
            // The edit task reports back through onTaskCompleted or the error callbacks.
            new DoctorEditTask(getAppPreferences(), this, this, this).execute(doctor);
        }
    }

    /**
     * Returns true only when the last name is non-empty and the phone is either empty or passes
     * isPhoneNumberMatchThePattern; each failure shows its own feedback.
     */
    private boolean filledRequired() {
        if (edtDocLastName.getText().toString().equals("")) {
            edtDocLastName.setHintTextColor(getResources().getColor(R.color.red));
            edtDocLastName.setError(getString(R.string.error_cannot_be_empty));

            llErrorBox.setVisibility(View.VISIBLE);
            txtErrorMessage.setText(getString(R.string.error_fill_doctor_last_name));

            // Scrolls to the top so the error box comes into view.
            scrollAddDocHolder.smoothScrollTo(0, 0);
            return false;
        } else {
            String clinicPhoneNumber = edtClinicPhone.getText().toString();

            // An empty phone is allowed; only a non-empty one is checked against the pattern.
            if (!clinicPhoneNumber.equals("") && !isPhoneNumberMatchThePattern(clinicPhoneNumber)) {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                builder1.setMessage(getResources().getString(R.string.phone_number_invalid));
                builder1.setNeutralButton(
                        R.string.ok,
                        (dialog, id) -> {
                            dialog.dismiss();
                        });

                AlertDialog alert11 = builder1.create();
                alert11.show();
                return false;
            }
            return true;
        }
    }

    /**
     * Stores the delivered record even when it is null, but fills the form only for a non-null
     * one; doctorId then becomes the loaded id, which moves the save analytics and completion
     * handling onto the edit path.
     */
    @Override
    public void populate(Doctor doctor) {
        this.doctor = doctor;
        if (doctor != null) {
            doctorId = doctor.getId();
            edtDocFirstName.setText(doctor.getFirstName());
            edtDocLastName.setText(doctor.getLastName());
            edtClinicName.setText(doctor.getClinicName());
            edtClinicPhone.setText(doctor.getPhone());
            edtAddress.setText(doctor.getAddress());
            edtCity.setText(doctor.getCity());
            edtZipCode.setText(doctor.getZip());
            chbxMakePrimary.setChecked(doctor.isPrimary());
            setSpinners();
        }
    }

    /**
     * Selects the spinner entries matching the loaded values. For a value missing from its array,
     * findSelectedPosition yields 0, so the text is instead written onto the spinner's currently
     * shown child view while the selection stays at 0, and a flag records this for onSaveClicked.
     */
    private void setSpinners() {
        spnSpecialty.setSelection(findSelectedPosition(getResources().getStringArray(R.array.list_of_doctor_speciallties), doctor.getSpecialty()));
        int selectedState = findSelectedPosition(getResources().getStringArray(R.array.list_of_states_us_only), doctor.getState());
        int selectedCounty = findSelectedPosition(getResources().getStringArray(R.array.list_of_countries), doctor.getCountry());
        // A state found in the array is selected; otherwise, for a country at the USA position, a
        // non-empty state is shown on the label.
        if(selectedState != 0) {
            spnState.setSelection(selectedState);
        }else{
            if(selectedCounty == USA_INDEX_LIST){
                if(doctor.getState()!= null && !doctor.getState().equals("")) {
                    anotherUSStateSelected = true;
                    ((TextView) spnState.getChildAt(0)).setText(doctor.getState());
                }
            }
        }
        if(selectedCounty!=0) {
            spnCountry.setSelection(selectedCounty);
        }
        // Any listed country past the USA entry gets the free-text state field, filled with the
        // saved state.
        if (selectedCounty > USA_INDEX_LIST && doctor.getCountry() != null) {
            edtStateOther.setVisibility(View.VISIBLE);
            edtStateOther.setText(doctor.getState());
            spnState.setVisibility(View.GONE);
        }
        if (selectedCounty > USA_INDEX_LIST && doctor.getCountry() != null) {
            edtStateOther.setVisibility(View.VISIBLE);
            edtStateOther.setText(doctor.getState());
            spnState.setVisibility(View.GONE);
        }
        // A non-empty country that matched no entry: "US" or "United States" in any letter case
        // keeps the state spinner, other names get the free-text field, and both set
        // anotherUSOptionSelected.
        String country = doctor.getCountry();
        if(country != null && !country.equals("")) {
            if(selectedCounty == 0) {
                if (country.equalsIgnoreCase("US")
                        || country.equalsIgnoreCase("United States")) {
                    anotherUSOptionSelected = true;
                    spnState.setVisibility(View.VISIBLE);
                    edtStateOther.setVisibility(View.GONE);
                    ((TextView)spnCountry.getChildAt(0)).setText(country);
                    if (selectedState == 0) {
                        if (doctor.getState() != null && !doctor.getState().equals("")) {
                            ((TextView) spnState.getChildAt(0)).setText(doctor.getState());
                            anotherUSStateSelected = true;
                        }
                    }
                } else {
                    ((TextView)spnCountry.getChildAt(0)).setText(country);
                    edtStateOther.setVisibility(View.VISIBLE);
                    edtStateOther.setText(doctor.getState());
                    spnState.setVisibility(View.GONE);
                    anotherUSOptionSelected = true;
                }
            }
        }
    }

    /**
     * Returns the index of the first entry equal to element, or 0 when none matches, including a
     * null element, so 0 means both the first entry and not found; for {"A","B"} and "B" it
     * returns 1, for "C" it returns 0.
     */
    private int findSelectedPosition(String[] arrId, String element) {
        for (int i = 0; i < arrId.length; i++) {
            if (arrId[i].equals(element)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onTaskCompleted(AsyncTask task) {
        // New doctors get a confirmation dialog that leaves the screen when dismissed; edits close
        // the screen at once.
        if (doctorId == 0) {
            showInformationDialog(getString(R.string.information_updated_message), true);
        } else {
            finish();
        }
    }


    /**
     * Builds a dialog from its own layout and puts message into its info text before showing it.
     */
    @Override
    public void showInformationDialog(String message, boolean leaveOnDismiss) {
        final Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
        dialog.setContentView(R.layout.activity_dialog_information_updated);

        TextView successInfo = dialog.findViewById(R.id.txtSuccessInfo);
        successInfo.setText(message);

        // leaveOnDismiss makes dismissing the dialog also leave the screen.
        if (leaveOnDismiss) {
            dialog.setOnDismissListener((dialog2) -> {
                onBackPressed();
            });
        }

        dialog.show();
    }

    @Override
    public void onServerError() {

    }

    /**
     * Service errors go to the same handler as server errors.
     */
    @Override
    public void onServiceError(String message) {

        onServerError(message);
    }

    /**
     * Not cancelable, so only the OK button closes the warning.
     */
    private void showWarning(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setCancelable(false)
                .setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Hides the loading dialog before showing the error text as a warning.
     */
    @Override
    public void onServerError(String error) {
        dismissLoadingDialog();
        showWarning(error);
    }


    /**
     * Returning false means no options menu is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }
}
