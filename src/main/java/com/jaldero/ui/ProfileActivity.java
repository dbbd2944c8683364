/*
 * Shows a profile screen as an expandable list with one group each for new medications, current
 * medications, drug allergies, doctors, pharmacies and personal information, and lets the user
 * edit, delete, archive or restore items in it. Each group's data comes from an asynchronous
 * web-service task whose callback fills the shared ProfileExpandableListAdapter and dismisses the
 * loading dialog shown when the task started. The adapter is built only when the first medication
 * result arrives, and from then on only one group stays open at a time. Expanding a group clears
 * it and fetches it again. The isInCurrentMode flag decides whether the tasks fetch current or
 * archived items.
 */
package com.jaldero.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.jaldero.R;
import com.jaldero.cmn.Account;
import com.jaldero.cmn.Doctor;
import com.jaldero.cmn.DrugAllergy;
import com.jaldero.cmn.Medication;
import com.jaldero.cmn.Pharmacy;
import com.jaldero.cmn.Profile;
import com.jaldero.utils.Analytics;
import com.jaldero.utils.DeleteConfirmationDialog;
import com.jaldero.utils.adapters.ProfileExpandableListAdapter;
import com.jaldero.ws.ArchiveItemCallback;
import com.jaldero.ws.ArchiveItemTask;
import com.jaldero.ws.BasicDeleteCallback;
import com.jaldero.ws.BasicDeleteTask;
import com.jaldero.ws.BasicListCallback;
import com.jaldero.ws.BasicListTask;
import com.jaldero.ws.DeleteItemCallback;
import com.jaldero.ws.DeleteItemTask;
import com.jaldero.ws.GetProfileInfoTask;
import com.jaldero.ws.MedicationDetailsCallback;
import com.jaldero.ws.MedicationDetailsTask;
import com.jaldero.ws.MedicationListCallback;
import com.jaldero.ws.MedicationListTask;
import com.jaldero.ws.ServerErrorCallback;
import com.jaldero.ws.TaskCompletedListener;
import com.jaldero.ws.WebServicesConsts;

import java.util.ArrayList;
import java.util.List;

public class ProfileActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        MedicationListCallback,
        BasicDeleteCallback,
        ServerErrorCallback {
    /**
     * Request codes for the edit screens; onActivityResult reloads the matching group when the
     * medication, allergy, doctor or pharmacy codes return RESULT_OK, and EDIT_PROFILE is the code
     * given to the personal-information editor.
     */
    private static final int EDIT_NEW_MEDICATION = 21001;
    private static final int EDIT_MEDICATION = 21002;
    private static final int EDIT_ALLERGY = 21003;
    private static final int EDIT_DOCTOR = 21004;
    private static final int EDIT_PHARMACY = 21005;
    private static final int EDIT_PROFILE = 21006;

    /**
     * Created once, in the first populate(List<Medication>) call, so it is null until then and
     * every path that touches it before that must check for null, as collapseAllDrawers and
     * toggleCurrentMode do.
     */
    private ProfileExpandableListAdapter profileAdapter;
    /**
     * Set once the adapter and group-expand listener exist, so later medication results only swap
     * the adapter's lists instead of building a new adapter.
     */
    private boolean isActivityCreated = false;
    /**
     * True shows current items and false shows archived items; the value is passed to the
     * medication, doctor and pharmacy fetches and to the detail screen.
     */
    private boolean isInCurrentMode = true;
    // Keep track of the last expanded group so
    // not more than one group is expanded at a time
    private int lastExpandedPosition;
    /**
     * Set when a fetch starts and cleared in that fetch's callback; the public isGetting* methods
     * below expose these flags.
     */
    private boolean isGettingMedications = false;
    private boolean isGettingAllergiesData = false;
    private boolean isGettingDoctorsData = false;
    private boolean isGettingPharmaciesData = false;
    /**
     * Lets refreshData skip the first onStart, because onCreate has already requested the
     * medication list.
     */
    private boolean firstResume = true;

    protected static final int NAV_DRAWER_ITEM_INVALID = 1;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_profile);

        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays, since it
        // shows health records.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
        );

        // The "isAccountOwner" preference defaults to true, so the plain profile header is used
        // when it was never stored.
        if (!getAppPreferences().getBoolean("isAccountOwner", true)) {
            setHeaders(getString(R.string.profile1));
        } else {
            setHeaders(getString(R.string.profile));
        }

        addArchivedItemsButtonListener();
        // This first medication fetch is what builds the adapter in populate; the other groups
        // load only when expanded.
        getMedicationList();
        setActionBar();

        Analytics.trackScreen(this, "Profile Screen");

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including returns from the edit screens, which are started without
        // a result handler and depend on this reload.
        refreshData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The archived header takes precedence over the owner check, so a return to this screen
        // keeps the header set by toggleCurrentMode.
        if (!isInCurrentMode) {
            setHeaders(getString(R.string.profile_archived_items));
        } else if (!getAppPreferences().getBoolean("isAccountOwner", true)) {
            setHeaders(getString(R.string.profile1));
        } else {
            setHeaders(getString(R.string.profile));
        }
    }

    /**
     * Reloads only the group that was last expanded, matching the group indexes used by the expand
     * listener, for example 3 refetches doctors. Position 0 (new medications) and -1 (nothing
     * expanded) have no case, so nothing is fetched for them.
     */
    private void refreshData(){
        if(!firstResume){
            switch (lastExpandedPosition){
                case 1:
                    getMedicationList();
                    break;
                case 2:
                    getAllergiesList();
                    break;
                case 3:
                    getDoctorsList();
                    break;
                case 4:
                    getPharmaciesList();
                    break;
                case 5:
                    getPersonalInformation();
            }
        }
        firstResume = false;
    }

    /**
     * Creates and executes the MedicationListTask
     */
    public void getMedicationList() {
        isGettingMedications = true;
        // The task gets the current/archived mode and reports back to populate(List<Medication>)
        // and onServerError through this activity.
        AsyncTask<Profile, Integer, List<Medication>> task = new MedicationListTask(getAppPreferences(),
                this,
                this,
                isInCurrentMode,
                this,
                this);
        createHandler(task);
        task.execute();
        // The dialog is dismissed at the end of populate, so each call here is paired with one
        // dismissal when the result arrives.
        showLoadingDialog();
    }

    /**
     * Creates and executes the Allergies(drug) List Task
     */
    public void getAllergiesList() {
        isGettingAllergiesData = true;
        AsyncTask task = BasicListTask.forAllergies(this, getAppPreferences(), this, new BasicListCallback() {
            @Override
            public void populate(List basicObjects) {
                dismissLoadingDialog();
                isGettingAllergiesData = false;
                // The first element's type is checked because the callback list is untyped; a
                // null, empty or mismatched result leaves the group with an empty list instead of
                // stale rows.
                if (basicObjects != null && basicObjects.size() > 0 && basicObjects.get(0) instanceof DrugAllergy) {
                    profileAdapter.setDrugAllergies(basicObjects);
                } else {
                    profileAdapter.setDrugAllergies(new ArrayList<DrugAllergy>());
                }
                profileAdapter.notifyDataSetChanged();
            }
        }, this);
        createHandler(task);
        task.execute();
        showLoadingDialog();
    }

    /**
     * Creates and executes the Doctors List Task
     */
    public void getDoctorsList() {
        isGettingDoctorsData = true;
        AsyncTask task = BasicListTask.forDoctors(this, getAppPreferences(), this, new BasicListCallback() {
            @Override
            public void populate(List basicObjects) {
                dismissLoadingDialog();
                isGettingDoctorsData = false;
                if (basicObjects != null && basicObjects.size() > 0 && basicObjects.get(0) instanceof Doctor) {
                    profileAdapter.setDoctors(basicObjects);
                } else {
                    profileAdapter.setDoctors(new ArrayList<Doctor>());
                }
                profileAdapter.notifyDataSetChanged();
            }
        }, this,isInCurrentMode?1:0);
        createHandler(task);
        task.execute();
        showLoadingDialog();
    }


    /**
     * Loads the account and keeps only the profile whose id equals the stored "profileId" (default
     * -1), so the group shows at most the one active profile. If the account is null or has no
     * profiles, the adapter is left as it was.
     */
    public void getPersonalInformation() {
        GetProfileInfoTask task = new GetProfileInfoTask(this,
                this,
                getAppPreferences(),
                new TaskCompletedListener() {
            @Override
            public void onTaskCompleted(AsyncTask result) {
                dismissLoadingDialog();
                // The listener receives the finished task itself, so the account is read back from
                // it after an instanceof check.
                if (result instanceof GetProfileInfoTask) {
                    Account acc = ((GetProfileInfoTask) result).getAccount();
                    if (acc != null && acc.getProfiles().size() > 0) {
                        List<Profile> temp = new ArrayList<>();
                        for (Profile p : acc.getProfiles()) {
                            if (p.getId() == getAppPreferences().getLong("profileId", -1)) {
                                temp.add(p);
                            }
                        }
                        profileAdapter.setProfiles(temp);
                        profileAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onServiceError(String errorMessage) {
            }
        }, this);
        createHandler(task);
        task.execute();
        showLoadingDialog();
    }

    /**
     * Creates and executes the Pharmacies List Task
     */
    public void getPharmaciesList() {
        isGettingPharmaciesData = true;
        AsyncTask task = BasicListTask.forPharmacies(this, getAppPreferences(), this, new BasicListCallback() {
            @Override
            public void populate(List basicObjects) {
                dismissLoadingDialog();
                isGettingPharmaciesData = false;
                if (basicObjects != null && basicObjects.size() > 0 && basicObjects.get(0) instanceof Pharmacy) {
                    profileAdapter.setPharmacies(basicObjects);
                } else {
                    profileAdapter.setPharmacies(new ArrayList<Pharmacy>());
                }
                profileAdapter.notifyDataSetChanged();
            }
        }, this,isInCurrentMode?1:0);
        createHandler(task);
        task.execute();
        showLoadingDialog();
    }

    /**
     * Both buttons call the same toggle; toggleCurrentMode then shows only the one that leaves the
     * mode now in use.
     */
    private void addArchivedItemsButtonListener() {
        Button btnView = findViewById(R.id.btnArchivedItems);

        btnView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleCurrentMode();
            }
        });

        Button btnClose = findViewById(R.id.btnClose);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                toggleCurrentMode();
            }
        });
    }

    /**
     * Collapses every group before flipping the mode, so rows loaded in the old mode are not left
     * on screen. Data for the new mode is fetched only when a group is next expanded, since the
     * expand listener clears and refetches that group using the updated flag.
     */
    public void toggleCurrentMode() {

        collapseAllDrawers();

        isInCurrentMode = !isInCurrentMode;

        Button btnClose = findViewById(R.id.btnClose);
        Button btnOpen = findViewById(R.id.btnArchivedItems);

        if (isInCurrentMode) {
            setHeaders(getString(R.string.profile));
            btnClose.setVisibility(View.GONE);
            btnOpen.setVisibility(View.VISIBLE);
            Analytics.trackScreen(this, "Profile Screen");
        } else {
            setHeaders(getString(R.string.profile_archived_items));
            btnClose.setVisibility(View.VISIBLE);
            btnOpen.setVisibility(View.GONE);
            Analytics.trackScreen(this, "Archived Items Screen");
        }
        // The adapter may not exist yet if the first medication result has not arrived.
        if (profileAdapter != null) {
            profileAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Splits the medication result into "NEW" records for group 0 and all others for group 1, and
     * stores both counts when they change. For example, 3 medications with one marked "NEW" give
     * newMeds of 1 and temp of 2, store a total of 3 and a current count of 2, and open group 0 on
     * first load.
     */
    @Override
    public void populate(List<Medication> medications) {
        if (getAppPreferences().getInt("medicationsCount", 0) != medications.size()) {
            setMedsCount(medications.size());
        }
        List<Medication> temp = new ArrayList<>();
        List<Medication> newMeds = new ArrayList<>();
        boolean expand = false;
        for (Medication med : medications) {
            // A null record status counts as not new, so such medications land in the current
            // list.
            if (med.getRecordStatus() != null && med.getRecordStatus().equals("NEW")) {
                newMeds.add(med);
                expand = true;
            } else {
                temp.add(med);
            }
        }

        if (getAppPreferences().getInt("currentMedicationsCount", 0) != temp.size()) {
            setCurrentMedsCount(temp.size());
        }
        isGettingMedications = false;
        final ExpandableListView expandableListView = (ExpandableListView) findViewById(R.id.listProfile);
        // The first result builds the adapter and listener; later results only replace the two
        // medication lists.
        if (!isActivityCreated) {
            profileAdapter = new ProfileExpandableListAdapter(this, temp,newMeds);
            expandableListView.setAdapter(profileAdapter);
            expandableListView.setGroupIndicator(null);
            // lastExpandedPosition starts at 0 when group 0 is opened for new medications and at
            // -1 when nothing is open, which the listener treats as no group to collapse.
            int position = -1;
            if (newMeds.size() > 0) {
                position = 0;
            }
            if (expand) {
                //newMeds cannot be null at this point
                expandableListView.expandGroup(0);
            }
            lastExpandedPosition = position;
            // Keeps only one group open by collapsing the previous one, then clears the newly
            // opened group and refetches it so its rows match the current/archived mode. Group 0
            // is only collapsed and recorded, with no fetch.
            expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int groupPosition) {
                    if (lastExpandedPosition != -1
                            && groupPosition != lastExpandedPosition) {
                        expandableListView.collapseGroup(lastExpandedPosition);
                    }
                    lastExpandedPosition = groupPosition;
                    if (groupPosition == 1) {
                        profileAdapter.setCurrentMeds(new ArrayList<Medication>());
                        getMedicationList();
                        profileAdapter.notifyDataSetChanged();
                    }
                    if (groupPosition == 2) {
                        profileAdapter.setDrugAllergies(new ArrayList<DrugAllergy>());
                        getAllergiesList();
                        profileAdapter.notifyDataSetChanged();
                    }
                    if (groupPosition == 3) {
                        profileAdapter.setDoctors(new ArrayList<Doctor>());
                        getDoctorsList();
                        profileAdapter.notifyDataSetChanged();
                    }
                    if (groupPosition == 4) {
                        profileAdapter.setPharmacies(new ArrayList<Pharmacy>());
                        getPharmaciesList();
                        profileAdapter.notifyDataSetChanged();
                    }
                    if(groupPosition == 5){
                        // The adapter is notified before the fetch here, the reverse of the other
                        // groups, which changes nothing because the fetch result arrives later.
                        profileAdapter.setProfiles(new ArrayList<Profile>());
                        profileAdapter.notifyDataSetChanged();
                        getPersonalInformation();
                    }
                }
            });
            isActivityCreated = true;
        } else {
            profileAdapter.setCurrentMeds(temp);
            profileAdapter.setNewMeds(newMeds);
            profileAdapter.notifyDataSetChanged();
        }
        dismissLoadingDialog();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Started with startActivity rather than for a result, so the list is reloaded by refreshData
     * in onStart when the user returns. CLEAR_TOP reuses an existing instance of the edit screen
     * in the back stack.
     */
    public void showEditMedicationDialog(long medID, boolean medIsNew) {
        Intent intent = new Intent(this, MedicationAddActivity.class);
        intent.putExtra("medID", medID);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Only new medications get the "medIsNew" extra, set to "NEW" to match the record status
        // used in populate.
        if (medIsNew) {
            intent.putExtra("medIsNew", "NEW");
        }
        this.startActivity(intent);
    }

    public void showEditDrugAllergy(DrugAllergy drugAllergy) {
        Intent intent = new Intent(this, AllergyEditActivity.class);
        intent.putExtra(DrugAllergy.class.getName(), drugAllergy);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
    }

    public void showEditPharmacy(Pharmacy pharmacy) {
        // A non-empty npi marks a record as auto-imported, and such records are not opened for
        // editing; only a warning is shown.
        if(!TextUtils.isEmpty(pharmacy.getnpi())){
            showWarning(getString(R.string.auto_imported_pharmacy_edit_error));
        } else{
            Intent intent = new Intent(this, PharmacyEditActivity.class);
            intent.putExtra("pharmacy_id", pharmacy.getId());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(intent);
        }
    }

    public void showEditDoctor(Doctor doctor) {
        if(!TextUtils.isEmpty(doctor.getnpi())){
            showWarning(getString(R.string.auto_imported_doctor_edit_error));
        } else {
            Intent intent = new Intent(this, DoctorEditActivity.class);
            intent.putExtra("doctor_id", doctor.getId());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(intent);
        }
    }

    /**
     * Started for a result with EDIT_PROFILE, but onActivityResult has no case for that code, so
     * the profile group is refreshed by refreshData when group 5 was last expanded.
     */
    public void showEditPersonalInformation(Profile p) {
        Intent intent = new Intent(this, ProfileEditActivity.class);
        intent.putExtra(Profile.class.getName(), p);
        this.startActivityForResult(intent,EDIT_PROFILE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is the EDIT_* value passed into the Intent

        switch (requestCode) {
            case EDIT_MEDICATION:
                // A canceled edit returns without RESULT_OK and triggers no reload.
                if (resultCode == RESULT_OK) {
                    getMedicationList();
                }
                break;
            case EDIT_ALLERGY:
                if (resultCode == RESULT_OK) {
                    getAllergiesList();
                }
                break;
            case EDIT_DOCTOR:
                if (resultCode == RESULT_OK) {
                    getDoctorsList();
                }
                break;
            case EDIT_PHARMACY:
                if (resultCode == RESULT_OK) {
                    getPharmaciesList();
                }
                break;
        }
    }

    /**
     * The confirmation dialog calls back into proceedDelete with the same group and child position
     * when the user confirms.
     */
    public void showDeleteDialogue(int group, long childPosition, String itemName) {
        DeleteConfirmationDialog.showDeleteDialog(this, group, this, childPosition, itemName);
    }

    /**
     * Called by BasicDeleteTask when a medication or allergy delete finishes; it only shows a
     * toast, because proceedDelete starts the list reload itself.
     */
    @Override
    public void updateData() {
        Toast.makeText(this, getString(R.string.item_deleted), Toast.LENGTH_SHORT).show();
    }

    /**
     * Group numbers match the adapter's groups: 1 current medications, 2 allergies, 3 doctors, 4
     * pharmacies. Any other group, including new medications at 0, does nothing. The child is read
     * from the adapter before the request, so the position must still be valid for the rows on
     * screen.
     */
    public void proceedDelete(int group, long childPosition) {
        switch (group) {
            case 1:
                Analytics.trackEvent(this, "UX", "button_press", "Delete Medication");
                Medication medication = ((Medication) profileAdapter.getChild(1, (int) childPosition));
                BasicDeleteTask.forMedication(this,getAppPreferences(),this,this,medication.getId(),this).execute();
                getMedicationList();
                break;
            case 2:
                Analytics.trackEvent(this, "UX", "button_press", "Delete Allergy");
                DrugAllergy allergy = ((DrugAllergy) profileAdapter.getChild(2, (int) childPosition));
                BasicDeleteTask.forAllergy(this, getAppPreferences(), this, this, allergy.getId(), this).execute();
                getAllergiesList();
                break;
            case 3:
                Analytics.trackEvent(this, "UX", "button_press", "Delete Doctor");
                // For doctors and pharmacies the child position is passed as the item argument of
                // deleteItem, whose callback also reloads the list, so this group is requested
                // twice.
                deleteItem(childPosition, WebServicesConsts.ITEM_TYPE_DELETE_DOCTOR);
                getDoctorsList();
                break;
            case 4:
                Analytics.trackEvent(this, "UX", "button_press", "Delete Pharmacy");
                deleteItem(childPosition, WebServicesConsts.ITEM_TYPE_DELETE_PHARMACY);
                getPharmaciesList();
                break;
        }
    }
    /**
     * Fetches full details first and opens the detail screen only when the result is not null;
     * NO_HISTORY keeps that screen out of the back stack once the user leaves it. The
     * current/archived flag is passed on to the detail screen.
     */
    public void showIndividualMedicationActivity(Medication med) {
        // Fetches the medication details before opening the detail screen
        MedicationDetailsTask medTask = new MedicationDetailsTask(getAppPreferences(),
                this,
                this,
                2,
                new MedicationDetailsCallback() {
                    @Override
                    public void populate(Medication medication) {
                        if (medication != null) {
                            Intent intent = new Intent(ProfileActivity.this, IndividualMedicationActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.putExtra(Medication.class.getName(), medication);
                            intent.putExtra("isCurrent",isInCurrentMode);
                            startActivity(intent);
                        }
                    }
                }, this);
        medTask.execute(med);
    }

    /**
     * These flags are set when a fetch starts and cleared in its callback; personal-information
     * fetches have no flag.
     */
    public boolean isGettingAllergiesData() {
        return isGettingAllergiesData;
    }

    public boolean isGettingDoctorsData() {
        return isGettingDoctorsData;
    }

    public boolean isGettingPharmaciesData() {
        return isGettingPharmaciesData;
    }

    public boolean isGettingMedicationsData() {
        return isGettingMedications;
    }

    public void refreshItems() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home button is routed to goToProfile instead of the default up navigation.
            case android.R.id.home:
                goToProfile();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public boolean isInCurrentMode() {
        return isInCurrentMode;
    }

    @Override
    public void goToProfile() {

        // The screen is reset only while BaseActivity.quitingCOC is set; otherwise the home button
        // does nothing here.
        if (BaseActivity.quitingCOC) {

            // This screen stays open for the owner: its header and both medication groups switch
            // back now rather than at the next resume.
            setHeaders(getString(R.string.profile));
            collapseAllDrawers();
            checkPermissionsForAddButton();
            getMedicationList();
        }
    }

    /**
     * Picks a confirmation message by item type and falls back to a generic archive message for
     * other types. Any action other than ITEM_ARCHIVE_CODE is treated as restore and gets the
     * unarchive message. The work happens only when the user taps yes.
     */
    public void archiveItem(long list, int type, int action) {
        String msg = type == WebServicesConsts.ITEM_TYPE_MEDICATION ? getResources().getString(R.string.archive_confirmation_medication_message) : type == WebServicesConsts.ITEM_TYPE_DOCTOR ?
                getResources().getString(R.string.archive_confirmation_doctor_message) : type == WebServicesConsts.ITEM_TYPE_PHARMACY ?
                getResources().getString(R.string.archive_confirmation_pharmacy_message) : getResources().getString(R.string.archive_confirmation_message);

        if (action == WebServicesConsts.ITEM_ARCHIVE_CODE) {
            AlertDialog.Builder adb = new AlertDialog.Builder(this);

            adb.setMessage(msg);

            adb.setNeutralButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    executeArchiveItem(list, type, action);
                    dialog.dismiss();
                }
            });
            adb.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            adb.show();
        } else {
            AlertDialog.Builder adb = new AlertDialog.Builder(this);

            adb.setMessage(getResources().getString(R.string.unarchive_confirmation_message));

            adb.setNeutralButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    executeArchiveItem(list, type, action);
                    dialog.dismiss();
                }
            });
            adb.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            adb.show();
        }
    }
    /**
     * The item id and the type are sent together as Long arguments. When the delete finishes, the
     * callback dismisses the loading dialog, shows a toast and reloads the doctor or pharmacy list
     * for the matching delete type.
     */
    public void deleteItem(long list, int type) {
        new DeleteItemTask(getAppPreferences(),
                this,
                this,
                new DeleteItemCallback() {

                    @Override
                    public void updateData() {
                        dismissLoadingDialog();
                        if (ProfileActivity.this != null) {
                            Toast.makeText(ProfileActivity.this, getString(R.string.item_deleted), Toast.LENGTH_SHORT).show();
                        }
                        switch(type){
                            case WebServicesConsts.ITEM_TYPE_DELETE_DOCTOR:
                                getDoctorsList();
                                break;
                            case WebServicesConsts.ITEM_TYPE_DELETE_PHARMACY:
                                getPharmaciesList();
                                break;
                        }
                        profileAdapter.notifyDataSetChanged();
                    }
                },
                this).execute(list,(long)type);
    }

    @Override
    protected int getSelfNavDrawerItem() {
        return R.id.nav_action_profile;
    }

    /**
     * Logs an analytics event by type and action, then runs the archive or restore request. Types
     * other than medication, doctor and pharmacy are sent without an event.
     */
    public void executeArchiveItem(long list, int type, int action) {

        if (type == WebServicesConsts.ITEM_TYPE_MEDICATION)
            Analytics.trackEvent(this, "UX", "button_press", action == WebServicesConsts.ITEM_ARCHIVE_CODE ? "Archive Medication" : "Restore Medication");
        if (type == WebServicesConsts.ITEM_TYPE_DOCTOR)
            Analytics.trackEvent(this, "UX", "button_press", action == WebServicesConsts.ITEM_ARCHIVE_CODE ? "Archive Doctor" : "Restore Doctor");
        if (type == WebServicesConsts.ITEM_TYPE_PHARMACY)
            Analytics.trackEvent(this,"UX","button_press", action == WebServicesConsts.ITEM_ARCHIVE_CODE ? "Archive Pharmacy" : "Restore Pharmacy");

        new ArchiveItemTask(
                getAppPreferences(),
                this,
                this,
                new ArchiveItemCallback() {

                    @Override
                    public void updateData() {
                        if (ProfileActivity.this != null) {

                            // The toast reads the mode at completion time: items are archived from
                            // the current view and restored from the archived view, so the mode
                            // picks the matching message.
                            String msg = isInCurrentMode ? getString(R.string.item_archived) : getString(R.string.item_restored);

                            Toast.makeText(ProfileActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                        switch(type){
                            case WebServicesConsts.ITEM_TYPE_MEDICATION:
                                getMedicationList();
                                break;
                            case WebServicesConsts.ITEM_TYPE_DOCTOR:
                                getDoctorsList();
                                break;
                            case WebServicesConsts.ITEM_TYPE_PHARMACY:
                                getPharmaciesList();
                                break;
                        }
                        profileAdapter.notifyDataSetChanged();
                    }
                },
                action).execute(list,(long)type);
    }

    /**
     * This relies on profileAdapter, which is created only after the first medication result
     * arrives. Calling it earlier does nothing.
     */
    public void collapseAllDrawers() {
        // Collapsing does not reset lastExpandedPosition, so refreshData on the next start still
        // reloads the group that was last open.
        if (profileAdapter == null) {
            return;
        }
        int numGroups = profileAdapter.getGroupCount();
        ExpandableListView expandableListView = ((ExpandableListView) findViewById(R.id.listProfile));
        for (int i = 0; i < numGroups; i++) {
            expandableListView.collapseGroup(i);
        }
    }
    @Override
    public void onServerError(String message) {
        // TextUtils.isEmpty covers both null and "", so a missing server message falls back to the
        // generic invalid-result text.
        if(!TextUtils.isEmpty(message)){
            showWarning(message);
        } else{
            showWarning(getString(R.string.invalid_result));
        }
    }

    @Override
    public void onServerError(){
        showWarning(getString(R.string.invalid_result));
    }

    /**
     * Not cancelable, so back or an outside tap cannot close it; only the OK button dismisses it.
     */
    private void showWarning(String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setCancelable(false)
                .setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
}
