/*
 * Shows two expandable lists: the profiles this user cares for, and the people caring for this
 * user. getCircleOfCareList starts a CircleCareTask for the stored profileId. Either populate or
 * onCircleOfCareSuccess can take a result; each copies and filters both lists and passes them to
 * two adapters that are built only once. The invite and add-dependent buttons show only for the
 * account owner. Picking a profile rewrites the profile preferences and restarts MainActivity. The
 * two delete dialogs run a DeleteItemTask, then reload the lists.
 */
package com.jaldero.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.jaldero.R;
import com.jaldero.cmn.CaredForBy;
import com.jaldero.cmn.CaringFor;
import com.jaldero.cmn.InviteOther;
import com.jaldero.entity.circleOfCare.RCaredForBy;
import com.jaldero.entity.circleOfCare.RCaringFor;
import com.jaldero.entity.circleOfCare.RCircleOfCare;
import com.jaldero.entity.getProfile.ProfileDetails;
import com.jaldero.interfaces.restCallBack.CircleOfCareInterface;
import com.jaldero.restService.CircleCareTask;
import com.jaldero.utils.Analytics;
import com.jaldero.utils.AppPrefSettings;
import com.jaldero.utils.adapters.CircleOfCareExpandableListAdapter;
import com.jaldero.ws.CircleOfCareListCallback;
import com.jaldero.ws.CircleOfCareTaskResult;
import com.jaldero.ws.DeleteItemCallback;
import com.jaldero.ws.DeleteItemTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CircleOfCareActivity extends BaseActivity implements CircleOfCareListCallback, CircleOfCareInterface {

    /**
     * Set once the first result has built the adapters, listeners and initial expansion; populate
     * and onCircleOfCareSuccess both check it, so every later result only swaps the list data.
     */
    private boolean isActivityCreated = false;
    /**
     * onCreate already loads the lists, so onResume skips the reload on its first call and the
     * data is not fetched twice at startup.
     */
    private boolean firstResume = true;
    /**
     * Both adapters stay null until the first result arrives, and the delete callbacks call
     * adapterHelpingToMe.
     */
    private CircleOfCareExpandableListAdapter adapterIHelpingTo;
    private CircleOfCareExpandableListAdapter adapterHelpingToMe;
    private AppPrefSettings session;
    /**
     * Kept as a field for hideBtnAddProfile and showBtnAddProfile, which only work once
     * addButtonsListeners has assigned it.
     */
    private Button btnAddNewAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_circle_of_care);

        session = new AppPrefSettings(this);

        // Block screenshots and screen recording of this screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        setHeaders(getString(R.string.circle_of_care));

        setActionBar();

        getCircleOfCareList();

        addButtonsListeners();

        Analytics.trackScreen(this, "Circle of Care Screen");

    }

    @Override
    public void onResume() {

        super.onResume();

        // On a return from another screen, such as the invite or add-dependent screen, the lists,
        // buttons, action bar and profile image are refreshed, since the preferences may have
        // changed while away.
        if (!firstResume) {
            getCircleOfCareList();
            addButtonsListeners();
            setActionBar();
            getProfileImage();
        }

        firstResume = false;

    }

    private void addButtonsListeners() {
        Button btnAddCareProvider = (Button) findViewById(R.id.btnInviteCaregiver);
        btnAddNewAccount = (Button) findViewById(R.id.btnAddNewAccount);

        // Missing isAccountOwner is treated as false, which hides both buttons.
        boolean isAccountOwner = getAppPreferences().getBoolean("isAccountOwner", false);
        if (!isAccountOwner) {
            // A non-owner gets the invite button INVISIBLE, so it keeps its space, and the
            // add-profile button GONE, so its space collapses.
            hideBtnAddProfile();
            hideBtnInviteCaregiver();
        } else {
            showBtnAddProfile();
            showBtnInviteCaregiver();
        }

        btnAddCareProvider.setOnTouchListener(null); // make sure the click listener below is triggered
        btnAddCareProvider.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showEditCaregiver(null); // Add new caregiver
            }
        });

        btnAddNewAccount.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showEditDependent(null); // Add new account/dependent
            }
        });
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return super.onPrepareOptionsMenu(menu);

    }

    public void getCircleOfCareList() {

        CircleCareTask circleCareTask = new CircleCareTask(CircleOfCareActivity.this, CircleOfCareActivity.this,
						getAppPreferences().getLong("profileId", 0));
        circleCareTask.getCircleOfTask();

    }

    public void hideBtnInviteCaregiver() {
        findViewById(R.id.btnInviteCaregiver).setVisibility(View.INVISIBLE);
    }

    public void showBtnInviteCaregiver() {
        findViewById(R.id.btnInviteCaregiver).setVisibility(View.VISIBLE);
    }

    public void hideBtnAddProfile() {
        btnAddNewAccount.setVisibility(View.GONE);
    }

    public void showBtnAddProfile() {
        btnAddNewAccount.setVisibility(View.VISIBLE);
    }

    @Override
    public void populate(CircleOfCareTaskResult obj) {

        final ExpandableListView expandableListViewCaringFor = (ExpandableListView) findViewById(R.id.listICaringFor);
        final ExpandableListView expandableListViewCaringForMe = (ExpandableListView) findViewById(R.id.listCaringforMe);

        // The lists are copied so that removals during filtering leave the result object's own
        // lists untouched.
        List<CaringFor> listCaringFor = new ArrayList<CaringFor>(obj.getListCaringFor().size());
        listCaringFor.addAll(obj.getListCaringFor());

        Iterator<CaringFor> i = listCaringFor.iterator();
        while (i.hasNext()) {
            CaringFor s = i.next();

            // Drops the account owner's own profile, plus any entry whose first or last name is
            // null or the literal text "null" in any case. For example, with owner id 42 and
            // entries 42 and 57, only 57 stays. If no owner id is stored, -1 is compared.
            if (s.getProfileId() == getAppPreferences().getLong("accountOwnerProfileId", -1) ||
							(s.getFirstName() == null || s.getFirstName().equalsIgnoreCase("null")) ||
							(s.getLastName() == null || s.getLastName().equalsIgnoreCase("null")))
            i.remove();
        }

        // Logs the counts after filtering, at error level.
        Log.e("CircleOrcare", "populate listCaringFor - " + listCaringFor.size());


        List<CaredForBy> listCaringForBy = new ArrayList<CaredForBy>(obj.getListCaredForBy().size());
        listCaringForBy.addAll(obj.getListCaredForBy());

        Iterator<CaredForBy> j = listCaringForBy.iterator();
        while (j.hasNext()) {
            CaredForBy s = j.next();

            // Caregivers whose name is null or the text "null" are removed; there is no owner
            // check on this side.
            if ((s.getName() == null || s.getName().equalsIgnoreCase("null")))
                j.remove();
        }
        Log.e("CircleOrcare", "populate listCaringForBy - " + listCaringForBy.size());


        // The setup happens only on the first result. If it ran again, new adapters and listeners
        // would replace the existing ones and reset the expansion.
        if (!isActivityCreated) {
            // I am helping to
            adapterIHelpingTo = new CircleOfCareExpandableListAdapter(this, null,
							null, true);
            expandableListViewCaringFor.setAdapter(adapterIHelpingTo);
            expandableListViewCaringFor.setGroupIndicator(null);

            // these helping to me
            adapterHelpingToMe = new CircleOfCareExpandableListAdapter(this, null, null, false);
            expandableListViewCaringForMe.setAdapter(adapterHelpingToMe);
            expandableListViewCaringForMe.setGroupIndicator(null);

            adapterHelpingToMe.notifyDataSetChanged();

            // Expanding any group in one list collapses group 0 of the other, so at most one
            // section is open at a time.
            expandableListViewCaringFor.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int groupPosition) {
                    expandableListViewCaringForMe.collapseGroup(0);
                }
            });
            expandableListViewCaringForMe.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int groupPosition) {
                    expandableListViewCaringFor.collapseGroup(0);
                }
            });

            // Expand the 'I am helping to' view when it has entries, otherwise the other one.
            if (listCaringFor.size() > 0) {
                expandableListViewCaringFor.expandGroup(0);
            } else {
                expandableListViewCaringForMe.expandGroup(0);
            }

            isActivityCreated = true;
        }
        // This runs on every result, including the first, so the new adapters get their data right
        // after they are created.
        adapterIHelpingTo.setListCaringFor(listCaringFor);
        adapterIHelpingTo.notifyDataSetChanged();

        adapterHelpingToMe.setListCaredForBy(listCaringForBy);
        adapterHelpingToMe.notifyDataSetChanged();

        // Only this handler closes the loading dialog; onCircleOfCareSuccess does not.
        dismissLoadingDialog();

    }

    /**
     * A null obj opens the screen for a new invite; otherwise the InviteOther is passed under its
     * class name as the extra key. CLEAR_TOP clears any activities above an existing instance of
     * that screen.
     */
    public void showEditCaregiver(InviteOther obj) {
        Intent intent = new Intent(this, InviteEditCaregiverActivity.class);
        if (obj != null)
            intent.putExtra(InviteOther.class.getName(), obj);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }

    /**
     * Switches the active profile only when the id differs from the stored profileId. In every
     * case it then opens MainActivity and finishes this screen.
     */
    public void setProfileSelection(RCaringFor profile) {

        Analytics.trackEvent(this, "UX", "button_press", "Switch Profile");
        if (getAppPreferences().getLong("profileId", 0) != profile.getProfileId().intValue()) {

            SharedPreferences.Editor editor = getAppPreferences().edit();

            editor.putLong("profileId", profile.getProfileId().intValue());
            // A selected dependent profile is never the owner, so owner-only controls hide after
            // the switch.
            editor.putBoolean("isAccountOwner", false);

            // The owner's name is stored encrypted and is decrypted here to build the title of the
            // quit menu item, for example "Ann`s Profile".
            String detail = decrypt(getAppPreferences().getString("accountOwnerName", "")) + "`s Profile";

            //Get the timezone of current profile & save in Shared preferences
            List<ProfileDetails> profilesList = session.getProfiles().getProfiles();
            String timeZone = null;
            // Looks up the timezone in the cached profiles list. If no id matches, profileTimezone
            // keeps its old value; if several match, the last one wins.
            for (ProfileDetails profileDetails : profilesList) {
                if (profileDetails.getId() == profile.getProfileId().intValue()) {
                    timeZone = profileDetails.getTimeZone();
                    editor.putString("profileTimezone", timeZone);
                }
            }

            getNavigationMenuView().findItem(R.id.nav_action_profile_quit_coc_mode).setVisible(true);
            getNavigationMenuView().findItem(R.id.nav_action_profile_quit_coc_mode).setTitle(detail);
            // The profile name is stored encrypted, matching how accountOwnerName is read above.
            editor.putString("profileName", encrypt(profile.getFirstName() + " " + profile.getLastName()));
            editor.putInt("profilePermissions", profile.getPermissions());

            // apply updates the in-memory preferences at once and writes to disk later, so
            // setActionBar and getProfileImage already see the new profile.
            editor.apply();

            setActionBar();
            getProfileImage();

        }

        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();

    }

    // Asks for confirmation, then deletes the given caregiver item
    public void showDeleteCaregiverDialog(final long id, final long actionId) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.delete_confirmation_caregiver));

        // OK sits on the neutral button and Cancel on the negative one; only OK starts the
        // deletion.
        builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Analytics.trackEvent(CircleOfCareActivity.this, "UX", "button_press", "Delete Caregiver");
                SharedPreferences appPreferences = getAppPreferences();

                // On success the callback shows a toast and requests the lists again, so the
                // deleted caregiver disappears once the new result is applied.
                DeleteItemCallback callback = new DeleteItemCallback() {
                    public void updateData() {
                        Toast.makeText(CircleOfCareActivity.this, getString(R.string.item_deleted), Toast.LENGTH_SHORT)
                                .show();
                        getCircleOfCareList();
                        adapterHelpingToMe.notifyDataSetChanged();
                    }
                };

                // The activity fills three of the task's roles; id and actionId go to execute as
                // the task's parameters.
                DeleteItemTask task = new DeleteItemTask(appPreferences, CircleOfCareActivity.this,
										CircleOfCareActivity.this, callback, CircleOfCareActivity.this);

                task.execute(id, actionId);

                // The dialog closes right away and does not wait for the deletion to finish.
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // Asks for confirmation, then deletes the given dependent item
    public void showDeleteDependentDialog(final long id, final long actionId) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Matches the caregiver dialog except for its message and analytics label; the same reload
        // runs on success.
        builder.setMessage(getResources().getString(R.string.delete_confirmation_dependent));

        builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Analytics.trackEvent(CircleOfCareActivity.this, "UX", "button_press", "Delete Dependent");

                SharedPreferences appPreferences = getAppPreferences();

                DeleteItemCallback callback = new DeleteItemCallback() {
                    public void updateData() {
                        Toast.makeText(CircleOfCareActivity.this, getString(R.string.item_deleted), Toast.LENGTH_SHORT)
                                .show();
                        getCircleOfCareList();
                        adapterHelpingToMe.notifyDataSetChanged();
                    }
                };

                DeleteItemTask task = new DeleteItemTask(appPreferences, CircleOfCareActivity.this,
										CircleOfCareActivity.this, callback, CircleOfCareActivity.this);

                task.execute(id, actionId);

                dialog.dismiss();
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();

    }

    /**
     * A null obj opens the screen for a new dependent; unlike showEditCaregiver, no CLEAR_TOP flag
     * is added.
     */
    public void showEditDependent(RCaringFor obj) {
        Intent intent = new Intent(this, AddDependentAccountActivity.class);
        if (null != obj)
            intent.putExtra(RCaringFor.class.getName(), obj);

        startActivity(intent);
    }

    @Override
    public void onCircleOfCareSuccess(RCircleOfCare obj) {
        final ExpandableListView expandableListViewCaringFor = (ExpandableListView) findViewById(R.id.listICaringFor);
        final ExpandableListView expandableListViewCaringForMe = (ExpandableListView) findViewById(R.id.listCaringforMe);

        // Uses the same filtering as populate, but on the R-prefixed entity types and with the
        // adapter setters setCaringFor and setCaredForBy.
        List<RCaringFor> listCaringFor = new ArrayList<RCaringFor>(obj.getCaredForBy().size());
        listCaringFor.addAll(obj.getCaringFor());

        Iterator<RCaringFor> i = listCaringFor.iterator();
        while (i.hasNext()) {
            RCaringFor s = i.next();

            // The boxed profile id is unboxed with intValue and compared with the stored long
            // owner id, which defaults to -1.
            if (s.getProfileId().intValue() == getAppPreferences().getLong("accountOwnerProfileId", -1) ||
            (s.getFirstName() == null || s.getFirstName().equalsIgnoreCase("null")) ||
            (s.getLastName() == null || s.getLastName().equalsIgnoreCase("null")))
                i.remove();
        }
        Log.e("CircleOrcare", "onCircleOfCareSuccess listCaringFor - " + listCaringFor.size());

        List<RCaredForBy> listCaringForBy = new ArrayList<RCaredForBy>(obj.getCaredForBy().size());
        listCaringForBy.addAll(obj.getCaredForBy());

        Iterator<RCaredForBy> j = listCaringForBy.iterator();
        while (j.hasNext()) {
            RCaredForBy s = j.next();

            if ((s.getName() == null || s.getName().equalsIgnoreCase("null")))
                j.remove();
        }

        Log.e("CircleOrcare", "onCircleOfCareSuccess listCaringForBy - " + listCaringForBy.size());

        if (!isActivityCreated) {
            // I am helping to
            adapterIHelpingTo = new CircleOfCareExpandableListAdapter(this, null, null, true);
            expandableListViewCaringFor.setAdapter(adapterIHelpingTo);
            expandableListViewCaringFor.setGroupIndicator(null);

            // these helping to me
            adapterHelpingToMe = new CircleOfCareExpandableListAdapter(this, null, null, false);
            expandableListViewCaringForMe.setAdapter(adapterHelpingToMe);
            expandableListViewCaringForMe.setGroupIndicator(null);

            adapterHelpingToMe.notifyDataSetChanged();

            expandableListViewCaringFor.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int groupPosition) {
                    expandableListViewCaringForMe.collapseGroup(0);
                }
            });
            expandableListViewCaringForMe.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int groupPosition) {
                    expandableListViewCaringFor.collapseGroup(0);
                }
            });

            // Expand the 'I am helping to' view when it has entries, otherwise the other one.
            if (listCaringFor.size() > 0) {
                expandableListViewCaringFor.expandGroup(0);
            } else {
                expandableListViewCaringForMe.expandGroup(0);
            }

            isActivityCreated = true;
        }
        adapterIHelpingTo.setCaringFor(listCaringFor);
        adapterIHelpingTo.notifyDataSetChanged();

        adapterHelpingToMe.setCaredForBy(listCaringForBy);
        adapterHelpingToMe.notifyDataSetChanged();
    }

    @Override
    public void onCircleOfCareFailure(String errorMessage) {
        // On failure only a toast shows; the lists keep whatever they showed before.
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }
}
