/*
 * Binds an AutoCompleteTextView to a list of medication names cached in a private preferences
 * file. AllergyEditActivity hosts get a grouped list and every other host gets a plain list. The
 * constructor loads the cached list. initView then either attaches it at once or, when the cache
 * is missing or stale, starts a BasicListTask with this object as callback, and populate stores
 * the fetched list and attaches it. The same AllergyEditActivity test is repeated in each of these
 * steps, so they always use the same list variant and timestamp key.
 */
package com.jaldero.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import com.jaldero.R;
import com.jaldero.cmn.SimpleObject;
import com.jaldero.cmn.dal.MedicationNames;
import com.jaldero.cmn.dal.MedicationNamesListDAO;
import com.jaldero.ui.AllergyEditActivity;
import com.jaldero.ui.BaseActivity;
import com.jaldero.ui.MedicationAddActivity;
import com.jaldero.ws.BasicListCallback;
import com.jaldero.ws.BasicListTask;

import java.util.ArrayList;
import java.util.List;

public class SmartMedicationInput implements BasicListCallback, DialogInterface.OnCancelListener {

    /**
     * initView replaces this with the activity's R.id.edit_medication view, so the view passed to
     * the constructor is used only until then.
     */
    private AutoCompleteTextView editMedicationName;
    private SharedPreferences appPrefsDefault;
    private Activity activity;
    /**
     * Names currently backing the dropdown; replaced by populate and setListNames, and searched by
     * getNamePosition.
     */
    private List<SimpleObject> listNames;
    private SharedPreferences prefMedNames;

    private ProgressDialog dialog;

    //cache the medication names
    private static long updateInterval = 604800000; //1000*60*60*24*7, one week
    /**
     * The plain and grouped lists have separate timestamp keys, so refreshing one does not mark
     * the other as fresh.
     */
    private static final String KEY_LAST_UPDATE_TIME = "lastUpdateTime";
    private static final String KEY_LAST_UPDATE_TIME_GROUPBy = "lastUpdateTime_groupby";




    /**
     * SmartMedicationInput
     * Acts as a convenience for the view and the data binding
     *
     * @param activity
     * @param editMedicationName
     * @param appPrefsDefault
     */
    public SmartMedicationInput(Activity activity, AutoCompleteTextView editMedicationName, SharedPreferences appPrefsDefault) {
        this.editMedicationName = editMedicationName;
        this.activity = activity;
        // Cached names live in their own private file, apart from the preferences held in
        // appPrefsDefault.
        prefMedNames = activity.getSharedPreferences("prefFile_medication_names", Context.MODE_PRIVATE);
        if (activity instanceof AllergyEditActivity){
            listNames = MedicationNames.getInstanceByGroup(prefMedNames);
        } else {
            listNames = MedicationNames.getInstance(prefMedNames);
        }
        this.appPrefsDefault = appPrefsDefault;
    }


    public String getText() {
        return editMedicationName.getText().toString();
    }


    public void setText(CharSequence text) {
        this.editMedicationName.setText(text);
    }

    /**
     * @param appPrefs
     */
    public void initView(SharedPreferences appPrefs) {
        editMedicationName = (AutoCompleteTextView) activity.findViewById(R.id.edit_medication);
        // The timestamp is read from the appPrefs argument, while cacheMedicationNames writes it
        // into prefMedNames. A stored time T counts as fresh while T plus one week is at least
        // now: at T plus six days the cached list is attached, and at T plus eight days names are
        // fetched again. A value of 0 means never fetched.
        long lastUpdateTime = appPrefs.getLong(activity instanceof AllergyEditActivity ? KEY_LAST_UPDATE_TIME_GROUPBy : KEY_LAST_UPDATE_TIME, 0);

        if (lastUpdateTime != 0 && lastUpdateTime + updateInterval >= System.currentTimeMillis()
                && listNames != null) {
            initAdapter();
        } else {
            //cache names in bg, should return immediately
            cacheMedicationNames();
        }

        // Tapping the field opens the full dropdown even before anything is typed.
        editMedicationName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editMedicationName.showDropDown();
            }
        });
    }


    /**
     * populate (BasicListCallback)
     *
     * @param list
     */
    @Override
    public void populate(List list) {
        // Receives the list from the task started in cacheMedicationNames. The list is persisted
        // under the matching variant before it replaces listNames, so the next initView can attach
        // it without a fetch.
        if (activity instanceof AllergyEditActivity){
            MedicationNamesListDAO.saveMedicationNamesByGroup(list, prefMedNames, prefMedNames.edit());
            this.listNames = list;
        } else {
            MedicationNamesListDAO.saveMedicationNames(list, prefMedNames, prefMedNames.edit());
            this.listNames = list;
        }
        initAdapter();
    }


    private void initAdapter() {
        // Closing any progress dialog first means that a fetch ending here also removes its
        // loading indicator.
        dismissDialog();

        // ArrayAdapter shows each SimpleObject through its toString, in the text_drop_item view of
        // the sub_dropdown_autocomplete row.
        ArrayAdapter<SimpleObject> adapter = new ArrayAdapter<SimpleObject>(this.activity, R.layout.sub_dropdown_autocomplete, R.id.text_drop_item, listNames);
        editMedicationName.setAdapter(adapter);
        // Only a MedicationAddActivity host is told that suggestions are attached.
        if (activity instanceof MedicationAddActivity){
            ((MedicationAddActivity)activity).setAutoPopulate();
        }
    }


    public void hideKeyBoard() {
        // Posting with a 100 ms delay runs the hide on the UI thread after pending work on the
        // view; HIDE_NOT_ALWAYS leaves alone a keyboard shown with SHOW_FORCED.
        editMedicationName.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((InputMethodManager) editMedicationName.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editMedicationName.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 100);
    }


    public List<String> getStringMedicationNames(List<SimpleObject> medicationNames) {
        //Convert names to simple strings, since thats all the dropdown will handle
        List<String> names = new ArrayList<String>();
        for (SimpleObject simpleDTO : medicationNames) {
            names.add(simpleDTO.getName());
        }

        return names;
    }


    public List<SimpleObject> getListNames() {
        return listNames;
    }


    public void setListNames(List<SimpleObject> listNames) {
        this.listNames = listNames;
    }


    /**
     * Returns the id of the first entry whose name equals name ignoring case, not its list index;
     * for example "aspirin" matches "Aspirin". Returns -1 when nothing matches.
     */
    public long getNamePosition(String name) {
        for (int x = 0; x < listNames.size(); x++) {
            if (listNames.get(x).getName().compareToIgnoreCase(name) == 0) {
                return listNames.get(x).getId();
            }
        }
        return -1;
    }


    private void cacheMedicationNames() {
        if (activity instanceof AllergyEditActivity){
            // activity must also be a BaseActivity, since it is cast here. The timestamp is
            // committed as soon as the task starts, before any result arrives.
            BasicListTask.forMedicationNamesByGroup(activity, appPrefsDefault, activity, this, false, (BaseActivity) activity).execute();
            prefMedNames.edit().putLong(KEY_LAST_UPDATE_TIME_GROUPBy, System.currentTimeMillis()).commit();
        } else {
            BasicListTask.forMedicationNames(activity, appPrefsDefault, activity, this, false, (BaseActivity) activity).execute();
            prefMedNames.edit().putLong(KEY_LAST_UPDATE_TIME, System.currentTimeMillis()).commit();
        }
    }



    /**
     * Keeps the dialog in a field so that dismissDialog and initAdapter can close it later. Back
     * cancels it; touching outside does not.
     */
    public Dialog displayDialog(String message) {
        dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.setOnCancelListener(this);
        return dialog;
    }


    /**
     * Runs when the progress dialog is cancelled: it is dismissed and a short canceled toast is
     * shown.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        dismissDialog();
        Toast.makeText(activity, activity.getString(R.string.canceled), Toast.LENGTH_SHORT).show();
    }


    public void dismissDialog() {
        if (dialog != null) {
            // Any error while dismissing, for example when the window is already gone, is logged
            // instead of thrown.
            try {
                dialog.dismiss();
            } catch (Throwable t) {
                Log.e("JaldeRo", "", t);
            }
        }
    }
}
