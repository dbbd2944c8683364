/*
 * Shows a list of "add" actions, each with an icon and a title, and routes a tap by list position
 * to the matching editing screen. The medication action is gated: a non-premium user with one or
 * more medications is sent back to the caller with result code 1 and a message. A group account
 * with zero current medications first sees a dialog offering auto-import or manual entry. The
 * dialog's outcome is carried in isAutoImport, which onDismiss reads to decide whether to open the
 * manual medication screen. Every route ends in finish(), which always applies the fade
 * transition.
 */
package com.jaldero.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldero.JaldeRoApplication;
import com.jaldero.R;
import com.jaldero.cmn.MenuAddItem;
import com.jaldero.ui.custom.ArcMenu;
import com.jaldero.utils.Analytics;
import com.jaldero.utils.adapters.ActionBarMenuItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class AddButtonActivity extends BaseActivity implements ArcMenu.OnAnimationCompletedListener, DialogInterface.OnDismissListener, View.OnClickListener{

    private Dialog autoPopMedicationsDialog;
    private boolean isAutoImport;
    /**
     * ITEM_DRAWABLES and ITEM_TITLES are parallel: entry i of each forms menu row i. That row
     * index is the position clickMenuItem switches on.
     */
    private static int[] ITEM_DRAWABLES = {R.drawable.ic_big_add_med,  R.drawable.ic_big_add_pharmacy, R.drawable.ic_big_add_doctor, R.drawable.ic_big_add_drug_allergy, R.drawable.ic_big_invite_caregiver};
    private static String[] ITEM_TITLES = {"Add Medication", "Add Pharmacy", "Add Doctor", "Add Allergy", "Add Dependent"};

    @BindView(R.id.menuRecyclerView)
    RecyclerView menuRecyclerView;

    String accountType;
    boolean isPremium;
    int medsCount;
    /**
     * -1 marks the count as unknown when the extra is absent. Only an exact 0 triggers the
     * auto-import dialog.
     */
    int currentMedsCount = -1;
    long profileID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getExtras() != null) {
            isPremium = getIntent().getExtras().getBoolean("isPremium", false);
            medsCount = getIntent().getExtras().getInt("medicationsCount", 0);
            currentMedsCount = getIntent().getExtras().getInt("currentMedicationsCount", -1);
        }
        setContentView(R.layout.activity_add_button);
        ButterKnife.bind(this);
        // FLAG_SECURE blocks screenshots of this window and hides its content in the recent-apps
        // preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        setAppPreferences(getSharedPreferences("prefFile_default", Context.MODE_PRIVATE));
        accountType = getAppPreferences().getString("accountType", "test");
        profileID = getAppPreferences().getLong("profileId", -1L);
        setActionBar();
        initializeMenu(menuRecyclerView, ITEM_DRAWABLES);
    }

    /**
     * pos is the row index from the list built in initializeMenu. Cases 0 to 4 follow the
     * ITEM_TITLES order, and any other value does nothing.
     */
    public void clickMenuItem(int pos) {
        switch (pos) {
            case 0:
                //Add Medication
                if (!isPremium && medsCount >= 1){
                    showPremiumPrompt(getString(R.string.dialog_upgrade_text_meds));
                } else {
                    if (accountType.equalsIgnoreCase(getString(R.string.account_type_group))){
                        if (currentMedsCount == 0) {
                            showAutoPopMedsDialog();
                        } else {
                            showMedicationsAddScreen();
                        }
                    } else {
                        showMedicationsAddScreen();
                    }
                }
                break;
            case 1:
                //Add Pharmacy
                Intent pharmacyIntent = new Intent(this, PharmacyEditActivity.class);
                pharmacyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(pharmacyIntent);
                finish();
                break;
            case 2:
                //Add Doctor
                Intent addDoctorIntent = new Intent(this, DoctorEditActivity.class);
                addDoctorIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(addDoctorIntent);
                finish();
                break;
            case 3:
                //Add Allergy
                Intent addAllergyIntent = new Intent(this, AllergyEditActivity.class);
                addAllergyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(addAllergyIntent);
                finish();
                break;
            case 4:
                //Add Dependent Account
                boolean isAccountOwner = getAppPreferences().getBoolean("isAccountOwner", false);
                // Non-owners normally never see this row because initializeMenu removes it. The
                // preference is still checked again here before opening the dependent screen.
                if (!isAccountOwner){
                    Toast.makeText(this, "You can't add the dependent.", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Intent addDependentAccountIntent = new Intent(this, AddDependentAccountActivity.class);
                    addDependentAccountIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(addDependentAccountIntent);
                    finish();
                }
                break;
        }
    }

    private void initializeMenu(RecyclerView menuContainer, int[] imageId) {
        List menuItems = getItemsList(imageId);
        ActionBarMenuItemAdapter adapter = new ActionBarMenuItemAdapter(this, menuItems);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        menuContainer.setLayoutManager(layoutManager);
        menuContainer.setAdapter(adapter);
        // Row 4 is the last entry, so removing it for non-owners leaves rows 0 to 3 at the
        // positions clickMenuItem expects.
        if (!getAppPreferences().getBoolean("isAccountOwner", false)){
            adapter.removeItem(4);
        }
    }

    /**
     * Loops over the length of ITEM_TITLES and indexes imageId with the same counter. imageId must
     * therefore have at least as many entries, or an ArrayIndexOutOfBoundsException is thrown.
     */
    private List getItemsList (int[] imageId) {
        List<MenuAddItem> itemList = new ArrayList<>();
        for (int i = 0; i < ITEM_TITLES.length; i++) {
            MenuAddItem menuItem = new MenuAddItem();
            menuItem.setMenuItemImage(imageId[i]);
            menuItem.setMenuItemTitle(ITEM_TITLES[i]);
            itemList.add(menuItem);
        }
        return itemList;
    }

    @Override
    public void showPremiumPrompt(String query){
        Bundle bundle = new Bundle();
        bundle.putString("premiumCheckResult", query);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        // Result code 1 and the "premiumCheckResult" extra are set before finish() so the
        // launching activity receives them.
        setResult(1, intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the session has timed out, the app goes to login with a cleared task and this
        // screen closes. activityResumed is still called afterwards on that path too.
        if (JaldeRoApplication.timedOut()) {
            Analytics.trackEvent(this, "System", "timer_fire", "Time-out");
            Intent loginIntent = new Intent(this, LoginActivity.class);
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            loginIntent.putExtra("error_message", getString(R.string.session_timeout_text));
            startActivity(loginIntent);
            finish();
        }
        JaldeRoApplication.activityResumed(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JaldeRoApplication.activityPaused(true);
    }

    @Override
    public void onAnimationCompleted() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Applying the fade after super.finish() covers every close path, because all of them go
        // through this override.
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
    }

    private void showAutoPopMedsDialog(){
        autoPopMedicationsDialog = new Dialog(this, R.style.FullHeightDialog);
        autoPopMedicationsDialog.setContentView(R.layout.dialog_add_meds_spgroup);
        ImageView closeDialogButton = (ImageView) autoPopMedicationsDialog.findViewById(R.id.close_button_dialog);
        applyIcon(closeDialogButton, R.drawable.ic_clear_black_24dp);
        // The close button sets isAutoImport to false, so the resulting onDismiss opens the manual
        // medication screen.
        closeDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isAutoImport = false;
                autoPopMedicationsDialog.dismiss();
            }
        });
        autoPopMedicationsDialog.setOnDismissListener(this);
        // On cancel, for example back or an outside touch, isAutoImport is set to true so that
        // onDismiss skips the medication screen. The activity then simply closes.
        autoPopMedicationsDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isAutoImport = true;
                onAnimationCompleted();
            }
        });

        // Both keys are suffixed with the profile id, so each profile has its own values. When
        // they are missing, the message shows "test" and -1.
        String groupName = getAppPreferences().getString("SPECIFIC_GROUP_NAME" + profileID, "test");
        int availableImports = getAppPreferences().getInt("SPECIFIC_AUTO_IMPORTED_USERS" + profileID, -1);
        TextView secondTitle = (TextView) autoPopMedicationsDialog.findViewById(R.id.txt_activate_sp_group_message_two);
        secondTitle.setText(getResources().getString(R.string.congratulations_sp_basic_message_two, availableImports, groupName));
        Button activateAutoImportButton = (Button) autoPopMedicationsDialog.findViewById(R.id.btn_activate_auto_import_self_pop_group);
        Button addMedicationButton = (Button) autoPopMedicationsDialog.findViewById(R.id.btn_add_medication_manually);
        activateAutoImportButton.setOnClickListener(this);
        addMedicationButton.setOnClickListener(this);
        autoPopMedicationsDialog.show();
    }

    void applyIcon(ImageView iconImageView, int iconResId){
        // From Lollipop on, the platform inflates vector resources directly. Older versions need
        // VectorDrawableCompat to load them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            iconImageView.setImageResource(iconResId);
        }else {
            Drawable drawable = VectorDrawableCompat.create(getResources(), iconResId, null);
            iconImageView.setImageDrawable(drawable);
        }
    }

    private void showMedicationsAddScreen(){
        Intent addMedicationIntent = new Intent(this, MedicationAddActivity.class);
        addMedicationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(addMedicationIntent);
        // onAnimationCompleted only calls finish(), so this screen closes after starting the
        // medication screen.
        onAnimationCompleted();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // isAutoImport must be set before dismiss() is called. If true, the auto-import or cancel
        // path already handled navigation. If false, manual entry opens here.
        if (!isAutoImport){
            showMedicationsAddScreen();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_activate_auto_import_self_pop_group:
                if (autoPopMedicationsDialog != null) {
                    // The flag is set before dismiss() so that onDismiss does not also open the
                    // manual medication screen alongside the activation screen.
                    isAutoImport = true;
                    autoPopMedicationsDialog.dismiss();
                    showActivateAutoimport();
                }
                break;
            case R.id.btn_add_medication_manually:
                if (autoPopMedicationsDialog != null) {
                    // No navigation happens here: dismissing with the flag false lets onDismiss
                    // open the manual medication screen.
                    isAutoImport = false;
                    autoPopMedicationsDialog.dismiss();
                }
                break;
        }
    }

    private void showActivateAutoimport(){
        Intent intent = new Intent(this, ActivationActivity.class);
        // The stored profile name is passed through decrypt before use. The extra is omitted when
        // the result is empty.
        String profileName = decrypt(getAppPreferences().getString("profileName", ""));
        if (!TextUtils.isEmpty(profileName)) {
            intent.putExtra("profileName", profileName);
        }

        intent.putExtra("profileId", getAppPreferences().getLong("profileId", 0));
        intent.putExtra("CurrentTab", 0);
        startActivity(intent);
        onAnimationCompleted();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_button, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_close_button:
                finish();
                return true;
            case android.R.id.home:
                goToProfile();
                return true;
        }
        // Any item not handled above shows this toast and then falls through to the superclass
        // handling.
        Toast.makeText(this, "Under construction", Toast.LENGTH_SHORT).show();
        return super.onOptionsItemSelected(item);
    }
}
