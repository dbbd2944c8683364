/*
 * Lets the user add a new pharmacy or edit an existing one, then sends the result to a web
 * service. onCreate picks the mode from the intent extras. With extras it starts
 * PharmacyDetailsTask, whose populate callback fills the form and lines the country and state
 * spinners up with the loaded values. Without extras the form starts empty with the US country
 * entry preselected. onSaveClicked checks the form, copies it into the shared pharmacy object and
 * passes it to PharmacyEditTask; its completion and error callbacks close the screen or show a
 * dialog.
 */
package com.jaldero.ui;

import android.app.AlertDialog;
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
import com.jaldero.cmn.Pharmacy;
import com.jaldero.utils.Analytics;
import com.jaldero.utils.FormattingUtils;
import com.jaldero.utils.LogHelper;
import com.jaldero.ws.PharmacyDetailsTask;
import com.jaldero.ws.PharmacyEditTask;
import com.jaldero.ws.TaskCompletedListener;

public class PharmacyEditActivity extends BaseActivity implements PharmacyDetailsTask.PharmacyDetailsCallback, TaskCompletedListener {

    /**
     * Position in the country list that the code treats as the US entry: selecting it shows the US
     * state spinner instead of the free-text state field.
     */
    private static final int USA_INDEX_LIST = 1;

    @BindView(R.id.llErrorBox) LinearLayout llErrorBox;
    @BindView(R.id.scrollAddPharmacyHolder) ScrollView scrollAddPharmacyHolder;
    @BindView(R.id.edtPharmacyName) EditText edtPharmacyName;
    @BindView(R.id.txtErrorMessage) TextView txtErrorMessage;
    @BindView(R.id.edtPharmacyPhone) EditText edtPharmacyPhone;
    @BindView(R.id.edtPharmacyWebsite) EditText edtPharmacyWebsite;
    @BindView(R.id.edtAddress) EditText edtAddress;
    @BindView(R.id.edtCity) EditText edtCity;
    @BindView(R.id.spnState) Spinner spnState;
    @BindView(R.id.edtStateOther) EditText edtStateOther;
    @BindView(R.id.edtZipCode) EditText edtZipCode;
    @BindView(R.id.spnCountry) Spinner spnCountry;
    @BindView(R.id.chbxMakePrimary) CheckBox chbxMakePrimary;

    /**
     * True once intent extras are present; it decides the default country selection, whether save
     * creates a new Pharmacy, and what happens after a successful save.
     */
    private boolean modeEdit = false;
    /**
     * Loaded record in edit mode, or a new object created at save time in add mode; the same
     * object is then sent to PharmacyEditTask.
     */
    private Pharmacy pharmacy;

    /**
     * Set by setSpinners when a loaded country or state is not an exact list entry and its text
     * was written over the spinner's displayed view; onSaveClicked reads them so the position-0
     * item does not replace the loaded value.
     */
    private boolean anotherUSOptionSelected = false, anotherUSStateSelected = false;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_pharmacy);
        // FLAG_SECURE stops the window contents from appearing in screenshots or on non-secure
        // displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        ButterKnife.bind(this);
        if (getIntent().getExtras() != null) {
            setHeaders(getString(R.string.edit_pharmacy));

            // A missing id falls back to 0. The details arrive through populate on the UI thread,
            // so they are handled only after onCreate has finished, by which point modeEdit is
            // already true.
            getDetails(getIntent().getExtras().getLong("pharmacy_id", 0));
            modeEdit = true;
        } else {
            setHeaders(getString(R.string.add_pharmacy));
        }

        setActionBar();
        // Must run after modeEdit is set, because it preselects the US country only in add mode.
        initFields();

        hideSoftKeyboard();

        Analytics.trackScreen(PharmacyEditActivity.this, "Add/Edit Pharmacy Screen");
    }

    private void getDetails(long id) {
        // This activity serves as both the details callback and the task listener, so results come
        // back to populate and errors to onServiceError.
        new PharmacyDetailsTask(getAppPreferences(), this, this, this, this).execute(id);
    }

    private void initFields() {
        spnState.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.list_of_states_us_only)));
        spnCountry.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.list_of_countries)));
        // In edit mode the country is left at position 0 until setSpinners chooses it from the
        // loaded record.
        if (!modeEdit) {
            spnCountry.setSelection(1);
        }
        spnCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 1 is the US entry, the same index as USA_INDEX_LIST; any other
                // position, including 0, switches to the free-text state field.
                if (position == 1) {
                    edtStateOther.setVisibility(View.GONE);
                    spnState.setVisibility(View.VISIBLE);
                } else {
                    edtStateOther.setVisibility(View.VISIBLE);
                    spnState.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        edtPharmacyPhone.addTextChangedListener(FormattingUtils.getPhoneNumberTextWatcher(edtPharmacyPhone));

    }

    @Override
    public void populate(Pharmacy pharmacy) {
        this.pharmacy = pharmacy;
        // A null result stores null, so onSaveClicked in edit mode keeps returning early.
        if (pharmacy != null) {
            edtPharmacyName.setText(pharmacy.getName());
            edtPharmacyPhone.setText(pharmacy.getPhone());
            edtPharmacyWebsite.setText(pharmacy.getWebsite());
            edtAddress.setText(pharmacy.getAddress());
            edtCity.setText(pharmacy.getCity());
            edtZipCode.setText(pharmacy.getZip());
            chbxMakePrimary.setChecked(pharmacy.isPrimary());

            setSpinners();
        }
    }

    private void setSpinners() {
        // A lookup result of 0 means either no exact match or a match on the first entry; the
        // branches below treat 0 as not found.
        int selectedStatePosition = findSelectedPosition(getResources().getStringArray(R.array.list_of_states_us_only), pharmacy.getState());
        int selectedCountryPosition = findSelectedPosition(getResources().getStringArray(R.array.list_of_countries), pharmacy.getCountry());

        if (selectedStatePosition != 0) {
            spnState.setSelection(selectedStatePosition);
        } else {
            // A US record whose state is not in the list keeps the spinner at position 0 but shows
            // the stored state text over its displayed view.
            if (selectedCountryPosition == USA_INDEX_LIST) {
                if (pharmacy.getState() != null && !pharmacy.getState().equals("")) {
                    anotherUSStateSelected = true;
                    ((TextView) spnState.getChildAt(0)).setText(pharmacy.getState());
                }
            }
        }
        if (selectedCountryPosition != 0) {
            spnCountry.setSelection(selectedCountryPosition);
        }

        // Any listed country past the US entry uses the free-text state field, filled with the
        // stored state.
        if (selectedCountryPosition > USA_INDEX_LIST && pharmacy.getCountry() != null) {
            edtStateOther.setVisibility(View.VISIBLE);
            edtStateOther.setText(pharmacy.getState());
            spnState.setVisibility(View.GONE);
        }

        String s = pharmacy.getCountry();
        // A country missing from the list is written over the spinner's displayed view. For
        // example, "us" or "United States" (any case) keeps the US state spinner, while any other
        // value switches to free-text state. Both cases set anotherUSOptionSelected.
        if (s != null && !s.equals("") && selectedCountryPosition == 0) {
            if (s.equalsIgnoreCase("US") || s.equalsIgnoreCase("United States")) {
                anotherUSOptionSelected = true;
                spnState.setVisibility(View.VISIBLE);
                edtStateOther.setVisibility(View.GONE);
                ((TextView) spnCountry.getChildAt(0)).setText(s);
                if (selectedStatePosition == 0) {
                    if (pharmacy.getState() != null && !pharmacy.getState().equals("")) {
                        ((TextView) spnState.getChildAt(0)).setText(pharmacy.getState());
                        anotherUSStateSelected = true;
                    }
                }
            } else {
                ((TextView) spnCountry.getChildAt(0)).setText(s);
                edtStateOther.setVisibility(View.VISIBLE);
                edtStateOther.setText(pharmacy.getState());
                spnState.setVisibility(View.GONE);
                // Set even for a non-US country. At save time the state spinner is hidden, so
                // state comes from the free-text field, and the country stays unchanged because
                // the spinner is still at position 0.
                anotherUSOptionSelected = true;
            }
        }
        // Logs the matched country position.
        LogHelper.e(" " + selectedCountryPosition);
    }

    /**
     * Exact, case-sensitive comparison; a null str matches nothing and gives 0.
     */
    private int findSelectedPosition(String[] array, String str) {
        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(str)) return i;
        }
        return 0;
    }

    @OnClick(R.id.btnSave)
    public void onSaveClicked() {
        // In edit mode there is nothing to update until the details have loaded.
        if (modeEdit && pharmacy == null) return;
        if (filledRequired()) {
            // Add mode builds a fresh object; edit mode updates the loaded one, so fields not set
            // below keep their loaded values.
            if (!modeEdit)
                pharmacy = new Pharmacy();

            if (modeEdit) {
                Analytics.trackEvent(PharmacyEditActivity.this, "UX", "button_press", "Edit Pharmacy");
            } else
                Analytics.trackEvent(PharmacyEditActivity.this, "UX", "button_press", "Add Pharmacy");

            pharmacy.setName(edtPharmacyName.getText().toString());

            pharmacy.setPhone(edtPharmacyPhone.getText().toString());

            pharmacy.setWebsite(edtPharmacyWebsite.getText().toString());

            pharmacy.setAddress(edtAddress.getText().toString());

            pharmacy.setCity(edtCity.getText().toString());

            // The US path applies when the US entry is selected, or when a loaded US-like country
            // was written over position 0 and the state spinner is still visible.
            if (spnCountry.getSelectedItemPosition() == USA_INDEX_LIST || (anotherUSOptionSelected && spnState.getVisibility() == View.VISIBLE)) {
                // With state position 0 and no loaded state, the state is not set at all: it stays
                // null for a new pharmacy or keeps its loaded value in edit mode.
                if (spnState.getSelectedItemPosition() != 0 || anotherUSStateSelected ) {
                        if (anotherUSStateSelected && spnState.getSelectedItemPosition() == 0){
                      //Keep the loaded state; the spinner only displays it
                         } else{
                             pharmacy.setState(spnState.getSelectedItem().toString());
                         }
                }
            } else {
                // Every non-US case takes the free-text state, even if it is empty.
                pharmacy.setState(edtStateOther.getText().toString());
            }

            pharmacy.setZip(edtZipCode.getText().toString());

            // The country is skipped when position 0 shows the literal compared here, or when a
            // loaded country was written over position 0; in the second case the loaded country is
            // kept.
            if (!((spnCountry.getSelectedItemPosition() == 0) && (spnCountry.getSelectedItem().toString().equals("Coutry"))) && !((anotherUSOptionSelected) && (spnCountry.getSelectedItemPosition() == 0)))
                pharmacy.setCountry(spnCountry.getSelectedItem().toString());

            pharmacy.setPrimary(chbxMakePrimary.isChecked());

            // The same task handles both add and edit, and the result comes back through
            // onTaskCompleted or onServiceError.
            new PharmacyEditTask(getAppPreferences(), this, this, this).execute(pharmacy);
        }

    }

    /**
     * Returns false when the name is empty or a non-empty phone fails
     * isPhoneNumberMatchThePattern; an empty phone is allowed.
     */
    private boolean filledRequired() {
        StringBuilder allErrors = new StringBuilder();
        boolean result = true;

        if (edtPharmacyName.getText().toString().equals("")) {
            edtPharmacyName.setHintTextColor(getResources().getColor(R.color.red));
            edtPharmacyName.setError(getString(R.string.error_cannot_be_empty));

            // Each error adds " <label>," so the message can drop the trailing comma later; for
            // example, an empty name gives fill text followed by " <name label>".
            allErrors.append(" ").append(getString(R.string.error_name)).append(",");
            scrollAddPharmacyHolder.smoothScrollTo(0, 0);
            result = false;
        }

        String phone = edtPharmacyPhone.getText().toString();
        if (!phone.equals("") && !isPhoneNumberMatchThePattern(phone)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.phone_number_invalid));
            builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.show();
            // Returns at once with only the dialog, so the error box is not updated even if the
            // name is also empty.
            return false;
        }

        if (!result) {
            llErrorBox.setVisibility(View.VISIBLE);
            // Reached only when result is false, which means allErrors holds at least one entry
            // ending in a comma, so removing its last character is always within range.
            txtErrorMessage.setText(getString(R.string.fill) + allErrors.toString().substring(0, allErrors.length() - 1));
        }

        return result;
    }

    @Override
    public void onTaskCompleted(AsyncTask task) {
        // After an edit the screen closes; after an add it stays open behind an information
        // dialog.
        if (modeEdit) {
            finish();
        } else {
            showInformationDialog(getString(R.string.information_updated_message), true);
        }
    }

    @Override
    public void onServiceError(String errorMessage) {
         // Service errors go through the same path as server errors: the loading dialog is
         // dismissed, then a warning is shown.
         onServerError(errorMessage);
    }

    private void showWarning(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(PharmacyEditActivity.this);
        // Not cancelable, so the user must tap OK to dismiss the message.
        builder.setMessage(message)
                .setCancelable(false)
                .setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    //server Error
    @Override
    public void onServerError(String message) {
        dismissLoadingDialog();
        showWarning(message);
    }

    @Override
    public void onServerError() {

    }


    /**
     * Returning false means no options menu is shown for this activity.
     */
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }
}
