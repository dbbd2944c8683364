/*
 * Shows a profile's medication tracking report as a list and lets the user add medications. On
 * creation it works out the current week in the profile's time zone and asks MedTrackingReportTask
 * for that week's report. Results come back through populate or onMedTrackingSuccess: position -1
 * builds a fresh adapter, while any other position swaps one row in the list already shown. The
 * adapter calls onTrackReportNeeded to reload a single row for another week or month. The
 * add-medication flow uses the isAutoImport flag, set before a dialog closes, to decide in
 * onDismiss whether the add screen opens.
 */
package com.jaldero.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldero.R;
import com.jaldero.cmn.TrackingReport;
import com.jaldero.entity.medTracking.RMedicationTracking;
import com.jaldero.entity.medTracking.RTrackingReport;
import com.jaldero.interfaces.restCallBack.MedTrackingInterface;
import com.jaldero.restService.MedTrackingReportTask;
import com.jaldero.restService.SingleMedTrackingReportTask;
import com.jaldero.utils.Analytics;
import com.jaldero.utils.adapters.TrackingAdapter;
import com.jaldero.ws.TrackingReportCallback;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class MedicationTrackingActivity extends BaseActivity implements TrackingReportCallback, TrackingAdapter.NeedReportListener, View.OnClickListener, DialogInterface.OnDismissListener, MedTrackingInterface {

    List<TrackingReport> list;

    List<RMedicationTracking> rMedicationTrackingList;

    @BindView(R.id.lvTracking)
    ListView lvTracking;

    TrackingAdapter adapter;

    private long timezoneOffset;

    private String timeZone;

    private Dialog autoPopMedicationsDialog;

    private boolean isAutoImport;

    private int currentMedsCount;

    private String accountType;

    // Six days: from the first day of the week to the start of its last day
    private static final long WEEK_DURATION = 6L * 24 * 60 * 60 * 1000;

    /**
     * With Sunday as the first day, setting DAY_OF_WEEK to Sunday moves a date back to the start
     * of its own week.
     */
    private static final int FIRST_DAY_OF_WEEK = Calendar.SUNDAY;

    private static final int FIRST_DAY_HOUR = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_medication_tracking);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        ButterKnife.bind(this);
        setActionBar();
        setHeaders(getString(R.string.medications_tracking));
        // An ID that TimeZone does not recognise resolves to GMT, which gives an offset of 0
        // below.
        timeZone = getAppPreferences().getString("profileTimezone", null);


        long now = System.currentTimeMillis();
        TimeZone tz = TimeZone.getTimeZone(timeZone);
        // This is the offset at the current instant, daylight saving included. The same value is
        // added to both ends of every range this activity requests, for example -18,000,000 ms for
        // a zone at UTC-5.
        timezoneOffset = tz.getOffset(now);


        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone(timeZone));
        calendar.setFirstDayOfWeek(FIRST_DAY_OF_WEEK);
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), FIRST_DAY_HOUR, 0);
        // This moves the date to the Sunday of the current week, so a Wednesday becomes the Sunday
        // before it.
        calendar.set(Calendar.DAY_OF_WEEK, FIRST_DAY_OF_WEEK);


        // The range runs from Sunday 00:00 to the start of Saturday, which is six days later.
        new MedTrackingReportTask(this,
                this,
                getAppPreferences().getLong("profileId", 0),
                calendar.getTimeInMillis() + timezoneOffset,
                calendar.getTimeInMillis() + WEEK_DURATION + timezoneOffset).getTrackingReport();

        Analytics.trackScreen(this, "Medication Tracking Screen");
    }

    @Override
    public void populate(List<TrackingReport> itemList, int points, int overall, int position, int requestId) {

        if (position == -1) {
            // Index 0 holds an empty placeholder, so real reports start at row 1 and row positions
            // match list indexes.
            itemList.add(0, new TrackingReport());
            currentMedsCount = getCurrentMedsCount();

            list = itemList;
            adapter = new TrackingAdapter(list, this, points, overall, currentMedsCount, this, this);
            lvTracking.setAdapter(adapter);

        } else {
            // A single-row result that arrives before the first full load has no list to update,
            // so it is dropped.
            if (list != null && adapter != null) {
                list.remove(position);
                list.add(position, itemList.get(0));
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onTrackReportNeeded(int tag, int position, long id) {
        Calendar calendarFrom = Calendar.getInstance();
        calendarFrom.setTimeZone(TimeZone.getTimeZone(timeZone));
        calendarFrom.setFirstDayOfWeek(FIRST_DAY_OF_WEEK);

        Calendar calendarTo = Calendar.getInstance();
        calendarTo.setTimeZone(TimeZone.getTimeZone(timeZone));
        calendarTo.setFirstDayOfWeek(FIRST_DAY_OF_WEEK);

        // Tags within (-100, 100) are week offsets; others encode a month offset in hundreds
        if ((tag >= 0 && tag < 100) || (tag <= 0 && tag > -100)) {
            // A tag of -2, for example, moves the start back 14 days, which is two weeks before
            // the current one.
            calendarFrom.add(Calendar.DAY_OF_MONTH, tag * 7);
            // The start is set to 00:01 on that day.
            calendarFrom.set(calendarFrom.get(Calendar.YEAR), calendarFrom.get(Calendar.MONTH), calendarFrom.get(Calendar.DAY_OF_MONTH), FIRST_DAY_HOUR, 1);
            // The result is unused. Calling get makes the calendar resolve the fields just set, so
            // the day-of-week change below applies to the shifted date.
            calendarFrom.get(Calendar.DAY_OF_MONTH);
            calendarFrom.set(Calendar.DAY_OF_WEEK, FIRST_DAY_OF_WEEK);

            new SingleMedTrackingReportTask(this,
                    this,
                    getAppPreferences().getLong("profileId", 0),
                    calendarFrom.getTimeInMillis() + timezoneOffset,
                    calendarFrom.getTimeInMillis() + WEEK_DURATION + timezoneOffset, id,
                    position, tag
            ).getSingleTrackingReport();
        } else {
            // Integer.MAX_VALUE stands for the current month. Otherwise the tag is divided by 100
            // with truncation toward zero, so -200 gives -2 months and 250 gives 2.
            int moveCount = tag == Integer.MAX_VALUE ? 0 : tag / 100;
            calendarFrom.add(Calendar.MONTH, moveCount);
            calendarFrom.set(Calendar.DAY_OF_MONTH, 1);
            // HOUR_OF_DAY is the 24-hour field, so the start lands at midnight whatever the
            // current time of day.
            calendarFrom.set(Calendar.HOUR_OF_DAY, 0);
            calendarFrom.set(Calendar.MINUTE, 0);

            // The end calendar moves by the same number of months, so both ends fall in the same
            // month.
            calendarTo.add(Calendar.MONTH, moveCount);
            // The end is the last moment of the month's last day, for example the 28th or 29th
            // in February.
            calendarTo.set(Calendar.DAY_OF_MONTH, calendarTo.getActualMaximum(Calendar.DAY_OF_MONTH));
            calendarTo.set(Calendar.HOUR_OF_DAY, 23);
            calendarTo.set(Calendar.MINUTE, 59);
            calendarTo.set(Calendar.SECOND, 59);
            calendarTo.set(Calendar.MILLISECOND, 999);

            new SingleMedTrackingReportTask(this,
                    this,
                    getAppPreferences().getLong("profileId", 0),
                    calendarFrom.getTimeInMillis() + timezoneOffset,
                    calendarTo.getTimeInMillis() + timezoneOffset, id,
                    position, tag
            ).getSingleTrackingReport();
        }
    }

    /**
     * Builds and shows the dialog offered to group accounts that have no medications yet.
     */
    private void showAutoPopMedsDialog() {
        long profileId = getAppPreferences().getLong("profileId", 0);

        autoPopMedicationsDialog = new Dialog(this, R.style.FullHeightDialog);
        autoPopMedicationsDialog.setContentView(R.layout.dialog_add_meds_spgroup);

        ImageView close = autoPopMedicationsDialog.findViewById(R.id.close_button_dialog);
        applyIcon(close, R.drawable.ic_clear_black_24dp);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag before dismissing lets onDismiss open the add screen.
                isAutoImport = false;
                autoPopMedicationsDialog.dismiss();
            }
        });
        autoPopMedicationsDialog.setOnDismissListener(this);
        autoPopMedicationsDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling also dismisses the dialog, so setting the flag here stops onDismiss
                // from opening the add screen.
                isAutoImport = true;
            }
        });

        final String groupName = getAppPreferences().getString("SPECIFIC_GROUP_NAME" + profileId, "test");
        // This is -1 when no count has been stored for this profile.
        final int autoImportUsers = getAppPreferences().getInt("SPECIFIC_AUTO_IMPORTED_USERS" + profileId, -1);
        TextView dialogTextViewTwo = autoPopMedicationsDialog.findViewById(R.id.txt_activate_sp_group_message_two);
        dialogTextViewTwo.setText(getResources().getString(R.string.congratulations_sp_basic_message_two, autoImportUsers, groupName));
        Button activate = autoPopMedicationsDialog.findViewById(R.id.btn_activate_auto_import_self_pop_group);
        Button addMedsManually = autoPopMedicationsDialog.findViewById(R.id.btn_add_medication_manually);
        // Both buttons are handled in onClick by their view ids.
        activate.setOnClickListener(this);
        addMedsManually.setOnClickListener(this);

        autoPopMedicationsDialog.show();
    }

    private void showMedicationsAddScreen() {
        Intent intent = new Intent(this, MedicationAddActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The count and account type are read again on every click, so they reflect changes made
        // since the screen loaded.
        currentMedsCount = getCurrentMedsCount();
        accountType = getAppPreferences().getString("accountType", "");

        switch (v.getId()) {
            case R.id.btn_add_medication_tracking:
                // Only group accounts with fewer than one medication see the dialog. Every other
                // case opens the add screen directly.
                if (accountType.equalsIgnoreCase(getString(R.string.account_type_group))) {
                    if (currentMedsCount < 1) {
                        showAutoPopMedsDialog();
                    } else {
                        showMedicationsAddScreen();
                    }
                } else {
                    showMedicationsAddScreen();
                }
                break;

            case R.id.btn_add_medication_manually:
                // The null check covers a click that arrives before the dialog has been built.
                if (autoPopMedicationsDialog != null) {
                    isAutoImport = false;
                    autoPopMedicationsDialog.dismiss();
                }
                break;

            case R.id.btn_activate_auto_import_self_pop_group:
                // The flag is set before dismissing, so onDismiss skips the add screen and only
                // the activation screen opens.
                isAutoImport = true;
                autoPopMedicationsDialog.dismiss();
                showActivateAutoimport();
                break;

            default:
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Every dismissal, including one caused by cancelling, arrives here. The flag set just
        // before it decides the outcome.
        if (!isAutoImport) {
            showMedicationsAddScreen();
        }
    }

    public void showActivateAutoimport() {
        Intent intent = new Intent(this, ActivationActivity.class);
        intent.putExtra("profileName", decrypt(getAppPreferences().getString("profileName", "")));
        intent.putExtra("profileId", getAppPreferences().getLong("profileId", 0));
        // The tab is forwarded only when this activity was started with extras. It falls back to 2
        // when those extras lack the key.
        if (getIntent().getExtras() != null)
            intent.putExtra("CurrentTab", getIntent().getIntExtra("CurrentTab", 2));
        startActivity(intent);
    }

    void applyIcon(ImageView v, int res) {
        // From API 21 onward vector resources load natively. Older versions need
        // VectorDrawableCompat to inflate them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            v.setImageResource(res);
        } else {
            v.setImageDrawable(VectorDrawableCompat.create(getResources(), res, null));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onMedTrackingSuccess(RTrackingReport rTrackingReport, int position, int requestid) {
        int points, overall;
        List<RMedicationTracking> itemList = rTrackingReport.getMedications();
        // Points and overall are cast to int before they reach the adapter.
        points = (int) rTrackingReport.getPoints();
        overall = (int) rTrackingReport.getOverall();
        if (position == -1) {
            itemList.add(0, new RMedicationTracking());
            currentMedsCount = getCurrentMedsCount();

            rMedicationTrackingList = itemList;
            adapter = new TrackingAdapter(rMedicationTrackingList, this, points, overall, currentMedsCount, this, this, true);
            lvTracking.setAdapter(adapter);
        } else {
            // This replaces a row in rMedicationTrackingList, not in the list that populate fills.
            if (rMedicationTrackingList != null && adapter != null) {
                rMedicationTrackingList.remove(position);
                rMedicationTrackingList.add(position, itemList.get(0));
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onMedTrackingFailure(String message) {
        Toast.makeText(MedicationTrackingActivity.this, message, Toast.LENGTH_SHORT).show();
    }
}
