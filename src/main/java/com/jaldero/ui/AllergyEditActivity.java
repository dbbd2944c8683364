/*
 * Presents a form for adding or editing one drug allergy: a medication name typed into an
 * autocomplete field and a set of reactions chosen from a multi-choice dialog. onCreate picks the
 * mode from the intent extras, seeds the reaction choices from a string array and starts a task
 * that may swap in a list from the server. The reactions button text is state shared between
 * steps: the dialog ticks the entries found in it, confirming the dialog rewrites it, and saving
 * parses it when no dialog selection was made. Saving checks the name, builds a DrugAllergyNew and
 * runs DrugAllergyEditTask, whose outcome is handled in onTaskCompleted or onServiceError.
 */
package com.jaldero.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldero.R;
import com.jaldero.cmn.DrugAllergy;
import com.jaldero.cmn.DrugAllergyNew;
import com.jaldero.cmn.Reaction;
import com.jaldero.cmn.SimpleObject;
import com.jaldero.utils.Analytics;
import com.jaldero.utils.SmartMedicationInput;
import com.jaldero.ws.BasicListCallback;
import com.jaldero.ws.BasicListTask;
import com.jaldero.ws.DrugAllergyEditTask;
import com.jaldero.ws.TaskCompletedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AllergyEditActivity extends BaseActivity implements TaskCompletedListener {

    /**
     * Allergy being edited. It is null in add mode until the first save attempt creates one in
     * setAllergyData, and later attempts reuse and overwrite that object.
     */
    private DrugAllergy allergy;
    /**
     * Decides whether the fields are pre-filled and whether success closes the screen or shows a
     * dialog.
     */
    private boolean modeEdit = false;

    private AutoCompleteTextView actwDrugAllergen;
    private SmartMedicationInput smInput;

    private LinearLayout llErrorBox;
    private TextView txtErrorMessage;
    private TextView btnSetReactions;
    /**
     * Choices offered in the dialog: the local defaults, each with id 0, until the server task
     * returns a non-empty list of SimpleObject.
     */
    private List<SimpleObject> reactionData;
    /**
     * Reactions chosen at the last dialog confirm, or derived from the button text at save time.
     * It stays null while neither has happened, and that null is what triggers the derivation.
     */
    private List<SimpleObject> selectedAllergies;
    /**
     * Assigned only when the dialog opens, so updateReactionsButton depends on
     * displayReactionsDialog2 having run first.
     */
    private ListView lvAllergies;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_allergy);
        // FLAG_SECURE keeps the window out of screenshots, screen recordings and the recent-apps
        // preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        setActionBar();

        // are we editing an existing allergy, or adding a new one
        if (getIntent().getExtras() == null) {
            setHeaders(getString(R.string.add_drug_allergy));
        } else {
            try {
                // modeEdit is set on the next line, so it becomes true only when this read and
                // cast finish without throwing.
                allergy = (DrugAllergy) getIntent().getSerializableExtra(DrugAllergy.class.getName());
                modeEdit = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            setHeaders(getString(R.string.edit_drug_allergy));
        }

        // make references to UI objects
        actwDrugAllergen = (AutoCompleteTextView) findViewById(R.id.edit_medication);
        llErrorBox = (LinearLayout) findViewById(R.id.llErrorBox);
        txtErrorMessage = (TextView) findViewById(R.id.txtErrorMessage);


        smInput = new SmartMedicationInput(this, actwDrugAllergen, getAppPreferences());
        smInput.initView(getSharedPreferences("prefFile_medication_names", Context.MODE_PRIVATE));

        btnSetReactions = (TextView) findViewById(R.id.btn_set_reactions);
        btnSetReactions.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                displayReactionsDialog2();
            }
        });

        //Set reaction from an array of predefined values, replaced by the server list once it arrives
        String[] reactions = getResources().getStringArray(R.array.list_of_allergic_reactions);
        reactionData = new ArrayList<>();
        for (String reaction : reactions) {
            // Local defaults carry id 0 because they have no server id.
            SimpleObject reactionsModel = new SimpleObject(0L, reaction);
            reactionData.add(reactionsModel);
        }
        AsyncTask taskRetrieveReactions = BasicListTask
                .forDrugAllergyReactions(this, getAppPreferences(), this, new BasicListCallback() {

                    @Override
                    public void populate(List data) {
                        dismissLoadingDialog();
                        // A null, empty or non-SimpleObject result leaves the defaults in place;
                        // the loading dialog is dismissed either way.
                        if (data != null && data.size() > 0 && data.get(0) instanceof SimpleObject) {
                            reactionData = data;
                        }
                    }
                }, this);
        createHandler(taskRetrieveReactions);
        // execute the task
        taskRetrieveReactions.execute();
        showLoadingDialog();

        // Runs after the view lookups, since populateFields writes into actwDrugAllergen and
        // btnSetReactions.
        if (modeEdit) {
            populateFields();
        }

        // Save button: user has pressed the save button, saving / editing
        ((Button) findViewById(R.id.btn_save_allergy)).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                hideSoftKeyboard();
                saveAllergyIfValid();
            }
        });

        hideSoftKeyboard();
        Analytics.trackScreen(this, "Add/Edit RAllergy Screen");
    }

    /**
     * Copies the stored allergy into the form. The button keeps its layout text when the reactions
     * string is null or empty.
     */
    private void populateFields() {
        // load up the allergen name
        if (allergy.getMedication() != null) {
            actwDrugAllergen.setText(allergy.getMedication());
        }

        // load up the reactions
        if (allergy.getReactionsString() != null && !allergy.getReactionsString().equals("")) {
            btnSetReactions.setText(allergy.getReactionsString());
        }
    }

    /**
     * Builds a new dialog on each call from the current reactionData, so server reactions appear
     * once they have arrived. Cancel dismisses the dialog without touching the button or
     * selectedAllergies.
     */
    private void displayReactionsDialog2() {

        final Dialog selectReactions = new Dialog(this);
        selectReactions.setContentView(R.layout.dialog_options);
        selectReactions.setTitle(R.string.select_reactions);

        //get the reactions text
        TextView btnSetReactions = (TextView) findViewById(R.id.btn_set_reactions);
        // Captured before the dialog shows; this text decides which rows start ticked.
        final String reactionsText = btnSetReactions.getText().toString();


        //adding listener to the buttons on the dialog box.
        selectReactions.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectReactions.dismiss();
            }
        });

        selectReactions.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Display selected reactions on the set_reactions button
                updateReactionsButton(selectReactions);

                selectReactions.dismiss();
            }
        });

        //construct the simple list model
        ArrayAdapter<SimpleObject> adapter = new ArrayAdapter<SimpleObject>(this,
                android.R.layout.simple_list_item_checked, reactionData);

        //declare the ListView
        lvAllergies = (ListView) selectReactions.findViewById(R.id.list_choices);

        //link the Adapter to the ListView
        lvAllergies.setAdapter(adapter);
        //allow several reactions to be checked
        lvAllergies.setChoiceMode(lvAllergies.CHOICE_MODE_MULTIPLE);

        //tick the reactions already listed on the button
        for (int i = 0; i < lvAllergies.getCount(); i++) {
            // A row is ticked when its name appears anywhere in the button text. For example, the
            // text "Rash, Hives" ticks the rows named Rash and Hives.
            if (reactionsText.contains(adapter.getItem(i).getName())) {
                lvAllergies.setItemChecked(i, true);
            }

        }

        //show the Dialog box
        selectReactions.show();
    }

    /**
     * Rebuilds the button text and selectedAllergies from the ticked rows. An ArrayAdapter's item
     * id is its position, so each id from getCheckItemIds maps back to one row. Example: ticking
     * rows 0 and 2, named A and C, builds ", A, C", and substring(2) drops the leading separator
     * to show "A, C".
     */
    protected void updateReactionsButton(Dialog reactionsDialog) {
        long[] checkedReactions = lvAllergies.getCheckItemIds();
        ArrayAdapter<SimpleObject> adapter = (ArrayAdapter<SimpleObject>) lvAllergies.getAdapter();
        // The list is cleared rather than replaced. A confirm with nothing ticked therefore leaves
        // it empty but non-null, and getSelectedReactions then reads that as no reactions instead
        // of parsing the button.
        if (selectedAllergies != null) {
            selectedAllergies.clear();
        }
        String newReactions = "";
        for (long i : checkedReactions) {
            for (int j = 0; j < adapter.getCount(); j++) {
                if (adapter.getItemId(j) == i) {
                    newReactions += ", " + adapter.getItem(j).getName();
                    if (selectedAllergies == null) {
                        selectedAllergies = new ArrayList<>();
                    }
                    selectedAllergies.add(adapter.getItem(j));
                }
            }
        }
        TextView btnRash = (TextView) findViewById(R.id.btn_set_reactions);
        if (!Objects.equals(newReactions, "")) {
            btnRash.setText(newReactions.substring(2));
        } else {
            // When nothing is ticked, the button goes back to its placeholder text.
            btnRash.setText(R.string.set);
        }
    }

    /**
     * setAllergyData runs before the check, so the allergy field is updated even when the name is
     * empty.
     */
    private void saveAllergyIfValid() {
        DrugAllergyNew allergyNew = setAllergyData();
        // can't have an empty allergen
        if (allergyNew.getMedicationName() == null || allergyNew.getMedicationName().trim().length() < 1) {
            actwDrugAllergen.setError(getResources().getString(R.string.error_cannot_be_empty));
            actwDrugAllergen.setHintTextColor(getResources().getColor(R.color.red));
            llErrorBox.setVisibility(View.VISIBLE);
            txtErrorMessage.setText(getString(R.string.fill) + " " + getString(R.string.error_med_name));
        } else {
            saveAllergy(allergyNew);
        }
    }

    /**
     * Writes the form into the allergy field and mirrors it into a DrugAllergyNew for the request.
     * The id is always taken from the allergy object, which overrides the 0 set just above.
     */
    private DrugAllergyNew setAllergyData() {
        // merge the form data into the allergy object
        DrugAllergyNew allergyNew = new DrugAllergyNew();
        if (allergy == null) {
            allergyNew.setId(0L);
            allergy = new DrugAllergy();
        }

        allergy.setMedication(actwDrugAllergen.getText().toString());
        allergy.setReactions(getSelectedReactions());

        allergyNew.setId(allergy.getId());

        allergyNew.setMedicationName(allergy.getMedication());

        // Reactions go from SimpleObject to Reaction, which is stored on the allergy, and back to
        // SimpleObject for the request.
        allergyNew.setReactions(getSelectedReaction(allergy.getReactions()));
        return allergyNew;
    }

    /**
     * Uses the dialog selection when there is one. Otherwise, for example when editing without
     * opening the dialog, it matches reactionData names inside the button text and caches the
     * matches in selectedAllergies, so later calls skip the parsing. Matched items keep their
     * reactionData ids, which are 0 for the local defaults.
     */
    private List<Reaction> getSelectedReactions() {
        List<Reaction> reactions = new ArrayList<>();
        if (selectedAllergies != null) {
            for (SimpleObject selectedAllergy : selectedAllergies) {
                Reaction reaction = new Reaction();
                reaction.setId(selectedAllergy.getId());
                reaction.setReaction(selectedAllergy.getName());
                reactions.add(reaction);
            }
        } else { //nothing picked in the dialog: derive the reactions from the button text
            String reactionsText = btnSetReactions.getText().toString();
            for (int i = 0; i < reactionData.size(); i++) {
                if (reactionsText.contains(reactionData.get(i).getName())) {
                    if (selectedAllergies == null) {
                        selectedAllergies = new ArrayList<>();
                    }
                    selectedAllergies.add(reactionData.get(i));
                }
            }

            if (selectedAllergies != null) {
                for (SimpleObject selectedAllergy : selectedAllergies) {
                    Reaction reaction = new Reaction();
                    reaction.setId(selectedAllergy.getId());
                    reaction.setReaction(selectedAllergy.getName());
                    reactions.add(reaction);
                }
            }
        }
        return reactions;
    }

    /**
     * Converts each Reaction to a SimpleObject with the same id and name; an empty list gives an
     * empty list.
     */
    private List<SimpleObject> getSelectedReaction(List<Reaction> reactions) {
        List<SimpleObject> reactionNew = new ArrayList<>();
        for (Reaction reaction : reactions) {
            SimpleObject object = new SimpleObject();
            object.setId(reaction.getId());
            object.setName(reaction.getReaction());
            reactionNew.add(object);
        }
        return reactionNew;
    }

    /**
     * An id other than 0 is logged as an edit and 0 as an add; here the id only chooses the
     * analytics label.
     */
    private void saveAllergy(DrugAllergyNew allergyNew) {

        if (allergyNew.getId() != 0L) {
            Analytics.trackEvent(this, "UX", "button_press", "Edit Allergy");
        } else {
            Analytics.trackEvent(this, "UX", "button_press", "Add Allergy");
        }
        // initiate the request
        new DrugAllergyEditTask(getAppPreferences(), this, this, this).execute(allergyNew);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }

    @Override
    public void onTaskCompleted(AsyncTask task) {
        if (!modeEdit) //Add new allergy successfully
            showInformationDialog(getString(R.string.information_updated_message), true);
        else { //Edit allergy successfully
            finish();
        }
    }


    @Override
    public void onServiceError(String message) {
        // Hands the message to BaseActivity's onServerError.
        super.onServerError(message);
    }

}
