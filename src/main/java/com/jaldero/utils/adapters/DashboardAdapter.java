/*
 * Feeds a sticky-header list of medication reminders. Each row shows one reminder's picture, name,
 * reason, dosage and due time, plus buttons to report it taken, missed, snoozed or undone, unless
 * the saved profile permission is view-only. getView binds a recycled row through MedHolder and
 * wires its click handlers in initHolderListeners. It then picks one of several button layouts
 * from the reminder's record status, action code and take-as-needed flag. Clicks go to the
 * ListButtonClickedListener as an action code plus the reminder; reporting clicks also animate the
 * row out, then delete it from the shared list and shift sectionIndices. Headers come from
 * sectionIndices and sectionHeadersNames and are coloured by the current time of day, while the
 * dialogs keep a per-dose snooze counter in SharedPreferences.
 */
package com.jaldero.utils.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldero.R;
import com.jaldero.cmn.Account;
import com.jaldero.cmn.MedicationReminder;
import com.jaldero.entity.getMedicationTracking.GetMedicationReminder;
import com.jaldero.ui.BaseActivity;
import com.jaldero.ui.MainActivity;
import com.jaldero.ui.MedicationAddActivity;
import com.jaldero.utils.Analytics;
import com.jaldero.utils.UserManager;
import com.jaldero.ws.ArchiveItemCallback;
import com.jaldero.ws.ArchiveItemTask;
import com.jaldero.ws.WebServiceUrl;
import com.jaldero.ws.WebServicesConsts;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Serves both the sticky list and the section indexer from the same two section arrays, so header
 * ids and section lookups always agree.
 */
public class DashboardAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {


    private final Context context;
    /**
     * Held by reference, not copied: removeItem deletes entries from this same list, so the
     * caller's list shrinks too.
     */
    private final List<GetMedicationReminder> medicationReminders;

    /**
     * Ascending start position of each section, one per header name. removeItem decrements entries
     * in place, so the caller's array changes as well. With a first entry of 0, every position
     * maps to a section index from 0 to length − 1.
     */
    private final int[] sectionIndices;
    private String[] sectionHeadersNames;

    private LayoutInflater inflater;
    /**
     * Read once in the constructor. When true, every bound row hides its action area.
     */
    private boolean hasNoActions;
    /**
     * Set by getView for the row being bound and read by the setAction* methods it calls right
     * after. It therefore only describes that row and must be assigned before those calls.
     */
    private  boolean isVucaURL = false;
    /**
     * Fixed for the adapter's lifetime. 0 makes a row's info section clickable, and 1 hides the
     * snooze button in the report layout.
     */
    private int tab;
    /**
     * Supplies the token and account id used in the image URLs.
     */
    private Account account;

    private ListButtonClickedListener callback;

    /**
     * Snooze limit that allowedToSnooze compares against the per-dose counter stored in
     * SharedPreferences.
     */
    private final byte MAX_SNOOZED_TIMES = 3;

    /**
     * These values travel as the snoozeInterval argument with action 12. The row's own snooze
     * button always sends the 15-minute value; the dialog offers all three.
     */
    private static final int   SNOOZE_LITTLE_TIME = 15; //in minutes
    private static final int   SNOOZE_MEDIUM_TIME = 30; //in minutes
    private static final int   SNOOZE_MAXIMUM_TIME = 60; //in minutes


    public DashboardAdapter(Context context, ListButtonClickedListener callbackRef, List<GetMedicationReminder> medicationReminders, int[] sectionIndices, String[] sectionHeadersNames , int tab) {
        this.context = context;
        callback = callbackRef;
        inflater = LayoutInflater.from(this.context);
        this.medicationReminders = medicationReminders;
        this.sectionHeadersNames = sectionHeadersNames;
        this.sectionIndices = sectionIndices;
        // Assumes the context is a MainActivity, since any other Activity throws
        // ClassCastException here. An unset permission reads as 0, and only an exact match with
        // the view-only code hides the actions.
        hasNoActions = ((MainActivity)this.context).getAppPreferences().getInt("profilePermissions", 0) == WebServicesConsts.USER_CAN_VIEW_ONLY_CODE;
        account = UserManager.getSavedAccount(((MainActivity)this.context).getAppPreferences());
        this.tab = tab;
    }


    @Override
    public int getCount(){
        return medicationReminders.size();
    }

    @Override
    public GetMedicationReminder getItem(int position) {
        return medicationReminders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever removeItem deletes a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        MedHolder holder;
        final GetMedicationReminder med = getItem(position);

        // A recycled row reuses the holder stored in its tag. Every field below is reassigned
        // because the row still shows the previous reminder.
        if (convertView == null) {
            convertView = ((Activity) context)
                    .getLayoutInflater().inflate(
                            R.layout.sticky_item_medication, parent, false);

            holder = new MedHolder(convertView);
            convertView.setTag(holder);

        } else
            holder = (MedHolder) convertView.getTag();

        // Listeners are replaced on every bind, because a recycled row's old handlers would still
        // capture the earlier reminder, position and view.
        initHolderListeners(holder, med,position, convertView);

        if (med != null) {
            setMedicationImage(holder.imgMedPicture, med);

            holder.txtMedName.setText(med.getMedicationName() + "");

            // Null, empty or "not sure" reasons are shown in red, and the match ignores case, so
            // "Not Sure" counts. Null is turned into an empty string so the text reads as the
            // label and a colon, not "null".
            String reason = med.getReasonForTaking();
            if( reason == null || reason.equals("")
                    || reason.toLowerCase(Locale.getDefault()).contains("not sure")){
                if(reason == null) reason = "";
                holder.txtMedReason.setTextColor(context.getResources().getColor(R.color.red));
            } else {
                holder.txtMedReason.setTextColor(context.getResources().getColor(R.color.black));
            }

            holder.txtMedReason.setText(context.getString(R.string.reason) + ": " + reason);

            // Restores views that the NEW layout or the empty-dosage branch may have hidden when
            // this row was last used.
            holder.txtMedInstructions.setVisibility(View.VISIBLE);
            holder.txtMedQuantity.setVisibility(View.VISIBLE);
            holder.viewDivider.setVisibility(View.VISIBLE);
            holder.viewNextDivider.setVisibility(View.VISIBLE);

            holder.txtMedInstructions.setText(med.getSpecialInstruction());
            // The literal text "null" is treated like null or empty. All three blank the quantity
            // and hide the divider after it.
            if( med.getDosage() != null &&
                    !med.getDosage().equals("null") &&
                    !med.getDosage().equals("")){
                holder.txtMedQuantity.setText(med.getDosage());
            }else{
                holder.txtMedQuantity.setText("");
                holder.viewNextDivider.setVisibility(View.GONE);
            }

            // DateFormat.getTimeFormat follows the device's 12- or 24-hour setting, so the same
            // due time can read 2:30 PM or 14:30.
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(med.getDueTime());
            Date date = cal.getTime();
            java.text.DateFormat timeFormat = DateFormat.getTimeFormat(context);
            String text = timeFormat.format(date);
            holder.txtMedHour.setText(text);
            // Puts back the hour colour saved when the holder was created, since setActionEditNew
            // turns it red on NEW rows.
            holder.txtMedHour.setTextColor(holder.hourTextColors);

            if (med.getHasAlarm() == 1) {
                holder.imgBtnBell.setVisibility(View.VISIBLE);
            } else {
                holder.imgBtnBell.setVisibility(View.GONE);
            }

            // A non-empty NDC string shows imgGoodRx, whose click hands that string to the
            // listener.
            if (med.getNdc() == null || med.getNdc().contentEquals("")) {
                holder.imgGoodRx.setVisibility(View.GONE);
            } else {
                holder.imgGoodRx.setVisibility(View.VISIBLE);
            }


            // Recorded before the setAction* calls below, which read it again to decide
            // imgPlayVuca's visibility for this row.
            if (med.isVucaUrlExists()) {
                isVucaURL = true;
                holder.imgPlayVuca.setVisibility(View.VISIBLE);
            } else {
                isVucaURL = false;
                holder.imgPlayVuca.setVisibility(View.GONE);
            }


            // Layout checks run in this order. NEW records come first. Next are reported doses (7
            // or 6), where take-as-needed only swaps the hour text, then other take-as-needed
            // rows. Codes 8 or 0 get the report layout with a time-based card colour, 12 gets the
            // report layout with its default blue, and any other code is shown as reported.
            // Example: actionId 7 with take-as-needed set ends in setActionsEditReported, not
            // setActionsTakeAsNeeded.
            if (med.getRecordStatus() != null && med.getRecordStatus().equals("NEW")) {
                setActionEditNew(holder);
            } else {
                // 7 = taken, 6 = missed
                if (med.getActionId() == 7 || med.getActionId() == 6) {
                    if (med.getTakeAsNeeded()) {
                        holder.txtMedHour.setText(context.getString(R.string.take_as_needed));
                    }

                    setActionsEditReported(holder, med.getActionId());

                } else if (med.getTakeAsNeeded()) {
                    setActionsTakeAsNeeded(holder);
                } else if (med.getActionId() == 8 || med.getActionId() == 0 ) {
                    setActionsReport(holder);
                    // Overrides the blue that setActionsReport has just set, so it has to run
                    // after it.
                    setCardBackgroundColor(holder, med);
                } else if (med.getActionId() == 12) {
                    setActionsReport(holder);
                } else {
                    setActionsEditReported(holder, med.getActionId());
                }
            }
            // Only tab 0 gets an info-section handler here. tab is fixed per adapter, so all rows
            // of one adapter behave alike.
            if (tab == 0) {
                holder.llMedInfoWrapper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Log.i("Medication reminder", med.toString());

                        callback.onListCellInfoSectionClicked(med);
                    }
                });
            }
        }

        // Applied after the layout choice so the view-only permission hides the actions whatever
        // layout was picked.
        if (hasNoActions) {
            holder.llMedActionsWrapper.setVisibility(View.GONE);
        } else {
            holder.llMedActionsWrapper.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Builds the image request URL. Locale.US keeps the %d values as ASCII digits whatever the
     * device locale, and a missing profileId preference gives 0. Example: token abc, account 5,
     * profile 9 and medication 42 give "?token=abc&accountId=5&profileId=9&medicationId=42" after
     * the server path.
     */
    private String getUrl(MedicationReminder med) {
        return WebServiceUrl.SERVER_URL + "getMedicationImage.json" +
                String.format(Locale.US, "?token=%s&accountId=%d&profileId=%d&medicationId=%d",
                        account.getToken(),
                        account.getAccountId(),
                        ((MainActivity) context).getAppPreferences().getLong("profileId", 0),
                        med.getMedicationId());
    }

    /**
     * Same URL as the MedicationReminder overload. setMedicationImage reaches this one because its
     * argument's static type is GetMedicationReminder.
     */
    private String getUrl(GetMedicationReminder med) {
        return WebServiceUrl.SERVER_URL + "getMedicationImage.json" +
                String.format(Locale.US, "?token=%s&accountId=%d&profileId=%d&medicationId=%d",
                        account.getToken(),
                        account.getAccountId(),
                        ((MainActivity) context).getAppPreferences().getLong("profileId", 0),
                        med.getMedicationId());
    }

    private void setMedicationImage(ImageView imgMedPicture, GetMedicationReminder med){
        ImageViewAware imageAware = new ImageViewAware(imgMedPicture, false);

        // The pills drawable shows while the image loads, corners are rounded by the photo_med_rad
        // dimension, and the download is kept in the disk cache for later binds of the same URL.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.pills)
                .showImageForEmptyUri(R.drawable.pills)
                .displayer(new RoundedBitmapDisplayer(context.getResources().getDimensionPixelSize(R.dimen.photo_med_rad)))
                .cacheOnDisk(true)
                .build();

        // Loading runs asynchronously through the shared ImageLoader instance. The placeholder
        // stays in the view until the bitmap arrives.
        ImageLoader.getInstance().displayImage(getUrl(med), imageAware, options );
    }

    private void initHolderListeners(final MedHolder holder, final GetMedicationReminder med, final int position, final View convertView){

        // Missed and Taken disable all three report buttons before calling back, so repeat taps
        // during the one-second slide-out cannot send a second report. setActionsReport enables
        // them again the next time a row uses the report layout.
        holder.btnMissed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.btnMissed.setEnabled(false);
                holder.btnTaken.setEnabled(false);
                holder.btnSnooze.setEnabled(false);
                callback.onListButtonClicked(6, med, 0); // additional field will always be 0
                // Starts the slide-out; the list entry is deleted only when the animation ends.
                removeItem(position,convertView);
            }
        });

        // Snoozing from the row sends a fixed 15 minutes. Unlike Missed and Taken, it leaves the
        // row in place and does not touch the snooze counter.
        holder.btnSnooze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onListButtonClicked(12, med, SNOOZE_LITTLE_TIME);
            }
        });

        holder.btnTaken.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                holder.btnMissed.setEnabled(false);
                holder.btnTaken.setEnabled(false);
                holder.btnSnooze.setEnabled(false);

                callback.onListButtonClicked(7, med, 0);
                removeItem(position,convertView);
            }
        });

        // Undo sends action 8 and removes the row in the same way as a report.
        holder.btnUndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onListButtonClicked(8, med, 0);
                removeItem(position,convertView);
            }
        });


        // NEW records: Edit and Confirm both open MedicationAddActivity for this medication with
        // medIsNew set to "NEW". Archive asks for confirmation before archiving.
        if (med.getRecordStatus() != null && med.getRecordStatus().equals("NEW")) {

            holder.llMedActionsWrapper.setOnClickListener(null);
            holder.btnEditStatus.setOnClickListener(null);

            holder.btnEditStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MedicationAddActivity.class);
                    intent.putExtra("medID", med.getMedicationId());
                    intent.putExtra("medIsNew", "NEW");
                    context.startActivity(intent);
                }
            });

            holder.btnConfirmStatus.setOnClickListener(null);
            holder.btnConfirmStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MedicationAddActivity.class);
                    intent.putExtra("medID", med.getMedicationId());
                    intent.putExtra("medIsNew", "NEW");
                    context.startActivity(intent);
                }
            });

            holder.btnArchivedStatus.setOnClickListener(null);
            holder.btnArchivedStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(context.getResources().getString(R.string.archive_confirmation_medication_message));
                    builder.setNeutralButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // A archiveAction of 0 archives, and it is also what the analytics
                            // label checks.
                            archiveItem(convertView, position, med, WebServicesConsts.ITEM_ARCHIVE_CODE);
                            dialog.dismiss();

                        }
                    });

                    // Cancel only closes the dialog, and nothing is sent to the listener or the
                    // server.
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });

                    // Built on each tap, so the dialog always refers to the reminder bound to the
                    // row at that moment.
                    builder.show();
                }
            });

        } else if (med.getActionId() == 7 || med.getActionId() == 6) {

            // Reported doses: Edit switches the row into the change layout for its current action.
            // Take-as-needed rows use the variant without a Missed button.
            holder.llMedActionsWrapper.setOnClickListener(null);
            holder.btnEditStatus.setOnClickListener(null);

            if (med.getTakeAsNeeded()) {
                holder.btnEditStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setActionsChangeReportedAsNeeded(holder, med.getActionId());
                    }
                });
            } else {
                holder.btnEditStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setActionsChangeReported(holder, med.getActionId());
                    }
                });
            }
        } else {
            // Other rows get no Edit handler, so one left over from a recycled NEW or reported row
            // cannot fire.
            holder.llMedActionsWrapper.setOnClickListener(null);
            holder.btnEditStatus.setOnClickListener(null);
        }


        // These two handlers are set on every row, even where getView hides imgPlayVuca or
        // imgGoodRx.
        holder.imgPlayVuca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onListImageButtonClicked(med);
            }
        });

        holder.imgGoodRx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onGoodRxClicked(med.getNdc());
            }
        });


    }
    /**
     * Animates the row out, then removes the entry once the animation finishes. The entry is
     * looked up again when the delay ends, and later section starts move up by one.
     */
    private void removeItem(final int position, final View convertView) {
        // Captured before the delay, because position may refer to a different entry once other
        // rows have been removed.
        final GetMedicationReminder item = medicationReminders.get(position);

        // The duration is forced to 1000 ms. The same value delays the deletion below, so the
        // entry leaves the list as the slide-out ends.
        Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_out_right);
        animation.setDuration(1000);
        convertView.startAnimation(animation);

        //delete when animation finishes
        new Handler().postDelayed(new Runnable() {
            // The Handler belongs to the thread that created it, which is the UI thread for these
            // click handlers, so the list changes on the thread that draws it.
            public void run() {
                // Found by identity: equals ignores the due time, so another dose of the same
                // medication would match too.
                int index = -1;
                for (int i = 0; i < medicationReminders.size(); i++) {
                    if (medicationReminders.get(i) == item) {
                        index = i;
                        break;
                    }
                }
                // The entry is already gone, for example after an earlier queued removal, so
                // nothing changes.
                if (index < 0) return;
                medicationReminders.remove(index);
                // Section starts beyond the removed index move down by one. Example: starts {0, 3,
                // 5} with index 3 removed become {0, 3, 4}. The section that began at 3 now begins
                // with the entry that followed it.
                for (int i = 0; i < sectionIndices.length; i++) {
                    if (sectionIndices[i] > index) {
                        sectionIndices[i]--;
                    }
                }
                // Redraws rows and headers from the shortened list and the shifted section starts.
                notifyDataSetChanged();
            }
        }, animation.getDuration());

    }

    protected void showForceActionDialog(final GetMedicationReminder med, final int position, final View convertView) {

        // Full-height dialog with a transparent window background, so only the layout's own
        // content shows.
        final Dialog d = new Dialog(context, R.style.FullHeightDialog);
        // Mode 0 is the private mode. Counters are keyed as medicationId-dueTime; for example,
        // medication 42 due at 90000 uses the key "42-90000".
        final SharedPreferences preferences = context.getSharedPreferences("SP_to_remember_for_which_time_a_med_is_snoozed", 0);
        final SharedPreferences.Editor editor = preferences.edit();
        Window window = d.getWindow();
        ColorDrawable colorDrawable = new ColorDrawable(android.graphics.Color.TRANSPARENT);
        window.setBackgroundDrawable(colorDrawable);

        d.setContentView(R.layout.dialog_force_take_med);

        ImageView imgMedPicture = (ImageView) d.findViewById(R.id.imgMedPicture);
        TextView txtMedName = (TextView) d.findViewById(R.id.txtMedName);
        TextView txtMedReason = (TextView) d.findViewById(R.id.txtMedReason);
        TextView txtMedHour = (TextView) d.findViewById(R.id.txtMedHour);
        TextView txtMedInstructions = (TextView) d.findViewById(R.id.txtMedInstructions);
        TextView txtMedQuantity = (TextView) d.findViewById(R.id.txtMedQuantity);

        Button btnTaken = (Button) d.findViewById(R.id.btnTaken);
        Button btnMissed = (Button) d.findViewById(R.id.btnMissed);

        // Fills the same fields a row shows in getView, using the same image options.
        setMedicationImage(imgMedPicture, med);

        txtMedName.setText(med.getMedicationName() + "");

        // Same red rule as in getView for missing or uncertain reasons.
        String reason = med.getReasonForTaking();

        if( reason == null || reason.equals("")
                || reason.toLowerCase(Locale.getDefault()).contains("not sure")){
            if(reason == null) reason = "";
            txtMedReason.setTextColor(context.getResources().getColor(R.color.red));
        }else{
            txtMedReason.setTextColor(context.getResources().getColor(R.color.black));
        }

        txtMedReason.setText(context.getString(R.string.reason) + ": " + reason);
        txtMedInstructions.setText(med.getSpecialInstruction());
        txtMedQuantity.setText(med.getDosage());

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(med.getDueTime());
        Date date = cal.getTime();
        java.text.DateFormat timeFormat = DateFormat.getTimeFormat(context);
        String text = timeFormat.format(date);
        txtMedHour.setText(text);

        btnMissed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onListButtonClicked(6, med, 0); // additional field will always be 0

                // Reporting a dose ends its snooze history, so its counter key is removed. apply
                // writes the change in the background.
                editor.remove(med.getMedicationId()+"-"+med.getDueTime());
                editor.apply();
                d.dismiss();
                removeItem(position,convertView);
            }
        });

        btnTaken.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onListButtonClicked(7, med, 0);
                editor.remove(med.getMedicationId()+"-"+med.getDueTime());
                // commit writes synchronously, before the dialog is dismissed.
                editor.commit();
                d.dismiss();
                // After the removal starts, a BaseActivity information dialog shows the
                // encouragement message, so the context must be a BaseActivity.
                removeItem(position,convertView);
                ((BaseActivity)context).showInformationDialog(context.getString(R.string.great_work_med), false);
            }
        });

        d.show();
    }

    protected boolean allowedToSnooze(GetMedicationReminder med) {
        final SharedPreferences preferences = context.getSharedPreferences("SP_to_remember_for_which_time_a_med_is_snoozed", 0);

        // An unset counter reads as -1, so a dose that was never snoozed is allowed. Stored counts
        // 0 to 2 are allowed, and 3 or more are refused. Example: after two snoozes the count is
        // 2, and 2 < 3, so a third snooze is allowed.
        if( preferences.getInt(med.getMedicationId()+"-"+med.getDueTime(), -1) < MAX_SNOOZED_TIMES ){
            return true;
        }else{
            return false;
        }
    }

    private void showSnoozeDialog(final GetMedicationReminder med, final int position, final View convertView) {

        // Offers Missed, Taken and three snooze lengths for one dose, sharing the counter file
        // with showForceActionDialog and allowedToSnooze.
        final Dialog d = new Dialog(context, R.style.FullHeightDialog);
        final SharedPreferences preferences = context.getSharedPreferences("SP_to_remember_for_which_time_a_med_is_snoozed", 0);
        final SharedPreferences.Editor editor = preferences.edit();
        Window window = d.getWindow();
        ColorDrawable colorDrawable = new ColorDrawable(android.graphics.Color.TRANSPARENT);
        window.setBackgroundDrawable(colorDrawable);

        d.setContentView(R.layout.dialog_take_med);

        Button btnMissed = (Button) d.findViewById(R.id.btnMissed);
        Button btnTaken = (Button) d.findViewById(R.id.btnTaken);
        Button btnFifteenMins = (Button) d.findViewById(R.id.btnFifteenMins);
        Button btnThirtyMins = (Button) d.findViewById(R.id.btnThirtyMins);
        Button btnHour = (Button) d.findViewById(R.id.btnHour);



        btnMissed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onListButtonClicked(6, med, 0); // additional field will always be 0

                // Reporting clears the dose's snooze counter, as in the force dialog.
                editor.remove(med.getMedicationId()+"-"+med.getDueTime());
                editor.apply();
                d.dismiss();
                removeItem(position,convertView);
            }
        });

        btnTaken.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onListButtonClicked(7, med, 0);
                editor.remove(med.getMedicationId()+"-"+med.getDueTime());
                editor.commit();
                d.dismiss();
                removeItem(position,convertView);
            }
        });

        btnFifteenMins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each snooze length sends action 12 with its minutes, then increments the
                // counter. An unset counter reads as 0 here, so the first snooze stores 1.
                callback.onListButtonClicked(12, med, SNOOZE_LITTLE_TIME);
                int stored = preferences.getInt(med.getMedicationId()+"-"+med.getDueTime(), 0);
                editor.putInt(med.getMedicationId()+"-"+med.getDueTime(), ++stored);
                editor.commit();
                d.dismiss();
                removeItem(position,convertView);
            }
        });

        btnThirtyMins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same steps with the 30-minute length.
                callback.onListButtonClicked(12, med, SNOOZE_MEDIUM_TIME);
                int stored = preferences.getInt(med.getMedicationId()+"-"+med.getDueTime(), 0);
                editor.putInt(med.getMedicationId()+"-"+med.getDueTime(), ++stored);
                editor.commit();
                d.dismiss();
                removeItem(position,convertView);
            }
        });

        btnHour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same steps with the 60-minute length.
                callback.onListButtonClicked(12, med, SNOOZE_MAXIMUM_TIME);
                int stored = preferences.getInt(med.getMedicationId() + "-" + med.getDueTime(), 0);
                editor.putInt(med.getMedicationId() + "-" + med.getDueTime(), ++stored);
                editor.commit();
                d.dismiss();
                removeItem(position, convertView);
            }
        });

        d.show();
    }



    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {

        HeaderViewHolder holder;

        // Builds today's 12:00 and 18:00 from the current clock. Only hour and minute are set, so
        // seconds and milliseconds carry over from now.
        Calendar calendar = Calendar.getInstance();
        long currentTime = calendar.getTimeInMillis();

        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE), 12, 0);
        long afternoonTime = calendar.getTimeInMillis();

        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE), 18, 0);
        long nightTime = calendar.getTimeInMillis();

        // Header views are recycled like rows, with their two child views kept in a
        // HeaderViewHolder tag.
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.header_dashboard, parent, false);
            holder.text = (TextView) convertView
                    .findViewById(R.id.txtHeaderTitle);
            holder.rlHeaderWrapper = (RelativeLayout) convertView.findViewById(R.id.rlHeaderWrapper);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        //set header text as the section name
        holder.text.setText(sectionHeadersNames[getSectionForPosition(position)]);


        // A reported section is white. Morning, now, new and snoozed sections, afternoon after
        // noon and evening after 18:00 are blue with white text. Everything else is light blue.
        // New and snoozed must match their strings exactly, while the others only need to contain
        // theirs. Example: at 14:00 the afternoon header is blue and the evening header light
        // blue.
        if (sectionHeadersNames[getSectionForPosition(position)].contains(context.getString(R.string.reported_meds))) {
                holder.rlHeaderWrapper.setBackgroundColor(context.getResources().getColor(R.color.white));
                holder.text.setTextColor(context.getResources().getColor(R.color.black));

        } else if (sectionHeadersNames[getSectionForPosition(position)].contains(context.getString(R.string.morning_meds)) ||
                sectionHeadersNames[getSectionForPosition(position)].equals(context.getString(R.string.new_meds)) ||
                sectionHeadersNames[getSectionForPosition(position)].equals(context.getString(R.string.snoozed_meds)) ||
                sectionHeadersNames[getSectionForPosition(position)].contains(context.getString(R.string.now )) ||
                (sectionHeadersNames[getSectionForPosition(position)].contains(context.getString(R.string.afternoon_meds)) && currentTime > afternoonTime) ||
                (sectionHeadersNames[getSectionForPosition(position)].contains(context.getString(R.string.evening_meds)) && currentTime > nightTime)) {

            holder.rlHeaderWrapper.setBackgroundColor(context.getResources().getColor(R.color.blue));
            holder.text.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.rlHeaderWrapper.setBackgroundColor(context.getResources().getColor(R.color.light_blue));
            holder.text.setTextColor(context.getResources().getColor(R.color.black));

        }


        return convertView;
    }


    @Override
    public long getHeaderId(int position) {
        // Rows in one section share their section's start index as header id, and the sticky list
        // groups rows under one header by that id.
        return sectionIndices[getSectionForPosition(position)];
    }


    @Override
    public int getPositionForSection(int section) {

        // An empty array yields position 0, and out-of-range sections clamp to the first or last
        // start. Example: with starts {0, 3, 5}, section 7 gives 5 and section -2 gives 0.
        if (sectionIndices.length == 0) {
            return 0;
        }

        if (section >= sectionIndices.length) {
            section = sectionIndices.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return sectionIndices[section];
    }


    @Override
    public int getSectionForPosition(int position) {
        // Scans for the first start beyond position and returns the section before it, which is
        // the last section starting at or below position. Example: with starts {0, 3, 5}, position
        // 4 stops at 5 and returns 1, and position 9 passes every start and returns 2. A position
        // below the first start returns -1.
        for (int i = 0; i < sectionIndices.length; i++) {
            if (position < sectionIndices[i]) {
                return i - 1;
            }
        }
        return sectionIndices.length - 1;
    }


    @Override
    public Object[] getSections() {
        // Returns the header names array itself, so element i names section i.
        return sectionHeadersNames;
    }



    /**
     * Layout for a dose still to report: Missed, Snooze and Taken are shown and enabled, status
     * controls hidden, the card blue and the dividers light. Icons go back to their selectors
     * because the change layouts swap in grey ones.
     */
    private void setActionsReport(final MedHolder holder) {
        holder.btnMissed.setVisibility(View.VISIBLE);
        holder.btnSnooze.setVisibility(View.VISIBLE);
        holder.btnTaken.setVisibility(View.VISIBLE);
        holder.btnUndo.setVisibility(View.GONE);
        if (isVucaURL) {
            holder.imgPlayVuca.setVisibility(View.VISIBLE);
        } else {
            holder.imgPlayVuca.setVisibility(View.GONE);
        }

        holder.txtTooEarly.setVisibility(View.GONE);

        holder.llMedWrapper.setBackgroundColor(context.getResources().getColor(R.color.blue));
        holder.llMedInfoWrapper.setBackgroundColor(context.getResources().getColor(R.color.white));
        holder.llMedActionsWrapper.setBackgroundColor(context.getResources().getColor(R.color.white_grey));

        holder.txtStatus.setVisibility(View.GONE);
        holder.btnEditStatus.setVisibility(View.GONE);
        holder.btnArchivedStatus.setVisibility(View.GONE);
        holder.btnConfirmStatus.setVisibility(View.GONE);

        holder.viewDivider.setBackgroundColor(context.getResources().getColor(R.color.very_light_grey));
        holder.viewHorizDivider.setBackgroundColor(context.getResources().getColor(R.color.very_light_grey));
        holder.viewNextDivider.setBackgroundColor(context.getResources().getColor(R.color.very_light_grey));


        holder.btnTaken.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_taken_selector, 0, 0);
        holder.btnMissed.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_missed_selector, 0, 0);

        holder.btnMissed.setEnabled(true);
        holder.btnTaken.setEnabled(true);
        holder.btnSnooze.setEnabled(true);
        // On tab 1, Snooze is hidden again right after being made visible.
        if ( this.tab == 1 ) {
            holder.btnSnooze.setVisibility(View.GONE);
        }
    }

    /**
     * Offers only Taken for a take-as-needed dose. The due time is replaced by the take-as-needed
     * label and the card is light blue.
     */
    private void setActionsTakeAsNeeded(final MedHolder holder) {
        holder.btnMissed.setVisibility(View.GONE);
        holder.btnSnooze.setVisibility(View.GONE);
        holder.btnTaken.setVisibility(View.VISIBLE);
        holder.btnUndo.setVisibility(View.GONE);

        holder.txtTooEarly.setVisibility(View.GONE);
        holder.txtMedHour.setText(context.getString(R.string.take_as_needed));
        holder.llMedWrapper.setBackgroundColor(context.getResources().getColor(R.color.light_blue));
        holder.llMedInfoWrapper.setBackgroundColor(context.getResources().getColor(R.color.white));
        holder.llMedActionsWrapper.setBackgroundColor(context.getResources().getColor(R.color.white_grey));

        holder.txtStatus.setVisibility(View.GONE);
        holder.btnEditStatus.setVisibility(View.GONE);
        holder.btnArchivedStatus.setVisibility(View.GONE);
        holder.btnConfirmStatus.setVisibility(View.GONE);

        holder.viewDivider.setBackgroundColor(context.getResources().getColor(R.color.very_light_grey));
        holder.viewHorizDivider.setBackgroundColor(context.getResources().getColor(R.color.very_light_grey));
        holder.viewNextDivider.setBackgroundColor(context.getResources().getColor(R.color.very_light_grey));

        if (isVucaURL) {
            holder.imgPlayVuca.setVisibility(View.VISIBLE);
        } else {
            holder.imgPlayVuca.setVisibility(View.GONE);
        }
        holder.btnTaken.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_taken_selector, 0, 0);

        holder.btnTaken.setEnabled(true);

    }

    /**
     * Read-only summary of a reported dose: all report buttons are hidden, the status text and
     * Edit are shown, and the card and dividers turn grey. Status text is set only for actions 7
     * and 6.
     */
    private void setActionsEditReported(final MedHolder holder, int action) {
        holder.btnMissed.setVisibility(View.GONE);
        holder.btnSnooze.setVisibility(View.GONE);
        holder.btnTaken.setVisibility(View.GONE);
        holder.btnUndo.setVisibility(View.GONE);

        holder.txtTooEarly.setVisibility(View.GONE);
        holder.llMedWrapper.setBackgroundColor(context.getResources().getColor(R.color.white));
        holder.llMedInfoWrapper.setBackgroundColor(context.getResources().getColor(R.color.white_grey));
        holder.llMedActionsWrapper.setBackgroundColor(context.getResources().getColor(R.color.light_white_grey));

        holder.txtStatus.setVisibility(View.VISIBLE);
        holder.btnEditStatus.setVisibility(View.VISIBLE);
        holder.btnArchivedStatus.setVisibility(View.GONE);
        holder.btnConfirmStatus.setVisibility(View.GONE);

        if (action == 7) {
            holder.txtStatus.setText(context.getString(R.string.reported_status) + ": " + context.getString(R.string.taken));
        } else if (action == 6) {
            holder.txtStatus.setText(context.getString(R.string.reported_status) + ": " + context.getString(R.string.missed));
        }

        holder.viewDivider.setBackgroundColor(context.getResources().getColor(R.color.grey));
        holder.viewHorizDivider.setBackgroundColor(context.getResources().getColor(R.color.grey));
        holder.viewNextDivider.setBackgroundColor(context.getResources().getColor(R.color.grey));




    }

    /**
     * Lets the user change a report by bringing back Missed and Taken along with Undo. For a
     * missed dose (6), Taken gets a grey icon and keeps its reporting handler from
     * initHolderListeners, while Missed is rewired to return to the summary without sending
     * anything; for 7 the roles swap. The rewired handler lasts until the next bind resets it.
     */
    private void setActionsChangeReported(final MedHolder holder, final int action) {
        holder.btnMissed.setVisibility(View.VISIBLE);
        holder.btnSnooze.setVisibility(View.GONE);
        holder.btnTaken.setVisibility(View.VISIBLE);
        holder.btnUndo.setVisibility(View.VISIBLE);

        holder.txtTooEarly.setVisibility(View.GONE);

        holder.llMedWrapper.setBackgroundColor(context.getResources().getColor(R.color.white));
        holder.llMedInfoWrapper.setBackgroundColor(context.getResources().getColor(R.color.white_grey));
        holder.llMedActionsWrapper.setBackgroundColor(context.getResources().getColor(R.color.light_white_grey));

        holder.txtStatus.setVisibility(View.GONE);
        holder.btnEditStatus.setVisibility(View.GONE);
        holder.btnArchivedStatus.setVisibility(View.GONE);
        holder.btnConfirmStatus.setVisibility(View.GONE);

        if (action == 6) {
            holder.btnTaken.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_taken_grey, 0, 0);
            holder.btnMissed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setActionsEditReported(holder, action);
                }
            });

            holder.btnTaken.setEnabled(true);
        } else {
            holder.btnMissed.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_missed_grey, 0, 0);
            holder.btnTaken.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setActionsEditReported(holder, action);
                }
            });

            holder.btnMissed.setEnabled(true);
        }
    }

    /**
     * Same as setActionsChangeReported but with Missed hidden, for take-as-needed doses. With
     * action 7, Taken only returns to the summary, so Undo is the one button here that sends a
     * change.
     */
    private void setActionsChangeReportedAsNeeded(final MedHolder holder, final int action) {
        holder.btnMissed.setVisibility(View.GONE);
        holder.btnSnooze.setVisibility(View.GONE);
        holder.btnTaken.setVisibility(View.VISIBLE);
        holder.btnUndo.setVisibility(View.VISIBLE);

        holder.txtTooEarly.setVisibility(View.GONE);

        holder.llMedWrapper.setBackgroundColor(context.getResources().getColor(R.color.white));
        holder.llMedInfoWrapper.setBackgroundColor(context.getResources().getColor(R.color.white_grey));
        holder.llMedActionsWrapper.setBackgroundColor(context.getResources().getColor(R.color.light_white_grey));

        holder.txtStatus.setVisibility(View.GONE);
        holder.btnEditStatus.setVisibility(View.GONE);
        holder.btnArchivedStatus.setVisibility(View.GONE);
        holder.btnConfirmStatus.setVisibility(View.GONE);

        if (action == 6) {
            holder.btnTaken.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_taken_grey, 0, 0);
            holder.btnMissed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setActionsEditReported(holder, action);
                }
            });

            holder.btnTaken.setEnabled(true);
        } else {
            holder.btnMissed.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_missed_grey, 0, 0);
            holder.btnTaken.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setActionsEditReported(holder, action);
                }
            });

            holder.btnMissed.setEnabled(true);
        }
    }

    /**
     * The hour field shows an edit prompt in red. Later binds reset both the text and the
     * colour.
     */
    private void setActionEditNew(final MedHolder holder) {
        // Layout for a NEW record: report buttons, bell and dividers are hidden, while Archive and
        // Confirm are shown. txtStatus becomes INVISIBLE and keeps its space, unlike the GONE used
        // by the other layouts. getView and the other layouts make these views visible again on
        // later binds.
        holder.btnMissed.setVisibility(View.GONE);
        holder.btnSnooze.setVisibility(View.GONE);
        holder.btnTaken.setVisibility(View.GONE);
        holder.btnUndo.setVisibility(View.GONE);
        holder.imgBtnBell.setVisibility(View.GONE);
        holder.viewDivider.setVisibility(View.GONE);
        holder.viewNextDivider.setVisibility(View.GONE);
        holder.txtStatus.setVisibility(View.INVISIBLE);
        if (isVucaURL) {
            holder.imgPlayVuca.setVisibility(View.VISIBLE);
        } else {
            holder.imgPlayVuca.setVisibility(View.GONE);
        }

        holder.btnEditStatus.setVisibility(View.GONE);
        holder.btnEditStatus.setText(context.getString(R.string.edit));
        holder.btnArchivedStatus.setVisibility(View.VISIBLE);
        holder.btnConfirmStatus.setVisibility(View.VISIBLE);
        holder.txtMedHour.setText(context.getString(R.string.edit_info_label));
        holder.txtMedHour.setTextColor(context.getResources().getColor(R.color.red));
        holder.txtMedInstructions.setVisibility(View.GONE);
        holder.txtMedQuantity.setVisibility(View.GONE);

    }

    /**
     * Colours the card by due time against today's 12:00 and 18:00. Before noon it is always blue.
     * Before 18:00 it is blue once noon has passed, after 18:00 it is blue once 18:00 has passed,
     * and otherwise it is light blue. Example: at 14:00, a dose due at 13:00 is blue and one due
     * at 19:00 is light blue; at 20:00, the 19:00 dose is blue.
     */
    private void setCardBackgroundColor(final MedHolder holder, MedicationReminder med) {
        Calendar calendar = Calendar.getInstance();
        long currentTime = calendar.getTimeInMillis();

        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE), 12, 0);
        long afternoonTime = calendar.getTimeInMillis();

        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE), 18, 0);
        long nightTime = calendar.getTimeInMillis();

        if (med.getDueTime() < afternoonTime) {

            holder.llMedWrapper.setBackgroundColor(context.getResources().getColor(R.color.blue));

        } else if (med.getDueTime() < nightTime && currentTime > afternoonTime) {

            holder.llMedWrapper.setBackgroundColor(context.getResources().getColor(R.color.blue));
        } else if (currentTime > nightTime && med.getDueTime() > nightTime) {
            holder.llMedWrapper.setBackgroundColor(context.getResources().getColor(R.color.blue));
        } else {
            holder.llMedWrapper.setBackgroundColor(context.getResources().getColor(R.color.light_blue));
        }

    }

    /**
     * Same rules for GetMedicationReminder, and getView's call resolves to this overload from its
     * argument's static type. Due times from earlier days fall before today's noon, so those cards
     * are always blue.
     */
    private void setCardBackgroundColor(final MedHolder holder, GetMedicationReminder med) {
        Calendar calendar = Calendar.getInstance();
        long currentTime = calendar.getTimeInMillis();

        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE), 12, 0);
        long afternoonTime = calendar.getTimeInMillis();

        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE), 18, 0);
        long nightTime = calendar.getTimeInMillis();

        if (med.getDueTime() < afternoonTime) {

            holder.llMedWrapper.setBackgroundColor(context.getResources().getColor(R.color.blue));

        } else if (med.getDueTime() < nightTime && currentTime > afternoonTime) {

            holder.llMedWrapper.setBackgroundColor(context.getResources().getColor(R.color.blue));
        } else if (currentTime > nightTime && med.getDueTime() > nightTime) {
            holder.llMedWrapper.setBackgroundColor(context.getResources().getColor(R.color.blue));
        } else {
            holder.llMedWrapper.setBackgroundColor(context.getResources().getColor(R.color.light_blue));
        }

    }

    private void archiveItem(final View convertView, int position, final GetMedicationReminder med, final int archiveAction) {
        // The analytics label depends only on whether archiveAction equals the archive code; any
        // other value is tracked as a restore.
        Analytics.trackEvent(context, "UX", "button_press", archiveAction == WebServicesConsts.ITEM_ARCHIVE_CODE ? "Archive Medication" : "Restore Medication");
        // Casts context to BaseActivity and passes its parent activity. When the task reports
        // success through updateData, the listener receives action 14 so the owner can reload, and
        // this method itself leaves the row in place.
        ArchiveItemTask task = new ArchiveItemTask(((BaseActivity) context).getAppPreferences(), context, ((BaseActivity) context).getParent(), new ArchiveItemCallback() {
            @Override
            public void updateData() {
                if (context != null) {

                    callback.onListButtonClicked(14, med, 0);
                }
            }
        }, archiveAction);
        // Sent as the medication id and the medication item type, both as long values.
        task.execute(med.getMedicationId(), (long) WebServicesConsts.ITEM_TYPE_MEDICATION);
    }



    /**
     * Keeps the two header views so recycled headers skip findViewById.
     */
    private class HeaderViewHolder {
        RelativeLayout rlHeaderWrapper;
        TextView text;
    }


    public class MedHolder {

        @BindView(R.id.llMedWrapper)
        LinearLayout llMedWrapper;
        @BindView(R.id.llMedInfoWrapper)
        LinearLayout llMedInfoWrapper;
        @BindView(R.id.llMedActionsWrapper)
        LinearLayout llMedActionsWrapper;
        @BindView(R.id.imgMedPicture)
        ImageView imgMedPicture;
        @BindView(R.id.txtMedHour)
        TextView txtMedHour;
        @BindView(R.id.txtMedQuantity)
        TextView txtMedQuantity;
        @BindView(R.id.viewDivider)
        View viewDivider;
        @BindView(R.id.viewNextDivider)
        View viewNextDivider;
        @BindView(R.id.viewHorizDivider)
        View viewHorizDivider;
        @BindView(R.id.txtMedInstructions)
        TextView txtMedInstructions;
        @BindView(R.id.imgBtnBell)
        ImageView imgBtnBell;
        @BindView(R.id.imgPlayVuca)
        ImageView imgPlayVuca;
        @BindView(R.id.imgGoodRx)
        ImageView imgGoodRx;
        @BindView(R.id.txtMedName)
        TextView txtMedName;
        @BindView(R.id.txtMedReason)
        TextView txtMedReason;
        @BindView(R.id.btnTaken)
        Button btnTaken;
        @BindView(R.id.btnSnooze)
        Button btnSnooze;
        @BindView(R.id.btnMissed)
        Button btnMissed;
        @BindView(R.id.btnUndo)
        Button btnUndo;
        @BindView(R.id.txtTooEarly)
        TextView txtTooEarly;
        @BindView(R.id.txtStatus)
        TextView txtStatus;
        @BindView(R.id.btnEditStatus)
        Button btnEditStatus;
        @BindView(R.id.btnConfirmStatus)
        Button btnConfirmStatus;
        @BindView(R.id.btnArchiveStatus)
        Button btnArchivedStatus;
        /**
         * The hour's text colours as inflated, saved before any layout turns the hour red, so
         * getView can restore them on each bind.
         */
        ColorStateList hourTextColors;

        public MedHolder(View view) {
            ButterKnife.bind(this, view);
            hourTextColors = txtMedHour.getTextColors();
        }
    }

    /**
     * Callbacks the owning screen implements to act on row clicks.
     */
    public interface ListButtonClickedListener {
        /**
         * action is 6 or 7 from the report buttons, 8 from Undo, 12 for a snooze or 14 after an
         * archive. snoozeInterval carries minutes for 12 and is 0 in every other call here.
         */
        void onListButtonClicked(int action, GetMedicationReminder medication, int snoozeInterval);

        /**
         * Fired by the info section, which is only clickable on tab 0.
         */
        void onListCellInfoSectionClicked(GetMedicationReminder med);

        /**
         * Receives the reminder's NDC string when imgGoodRx is tapped.
         */
        void onGoodRxClicked(String ndcCode);

        /**
         * Fired by a tap on imgPlayVuca.
         */
        void onListImageButtonClicked(GetMedicationReminder med);
    }

}
