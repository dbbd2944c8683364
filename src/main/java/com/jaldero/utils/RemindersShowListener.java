/*
 * Drives the reminder-time rows of a medication form from a frequency spinner. Each selection
 * looks the frequency up in Consts.FREQUENCY_CONST and rebuilds rows inflated from
 * include_reminder_daily into container, either plain time rows or time-plus-weekday rows. It also
 * toggles buttonsContainer and the as-needed checkbox, and reports a number to the hosting
 * activity through FrequencySelectedCallBack. Rows are kept in remindersList and addressed by
 * index, which goes to the time picker as its tag and comes back in onHoursMinutesSet. Picked
 * times and days live in view tags that collectReminders reads and populateReminders writes.
 */
package com.jaldero.utils;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaldero.Consts;
import com.jaldero.R;
import com.jaldero.cmn.Frequency;
import com.jaldero.cmn.SimpleObject;
import com.jaldero.cmn.SimpleTimeDay;
import com.jaldero.interfaces.OnTimeSetListener;
import com.jaldero.ui.fragments.TimePickerFragment;
import com.jaldero.ui.fragments.ValuesDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RemindersShowListener implements OnTimeSetListener, AdapterView.OnItemSelectedListener {
    private Activity activity;
    private ViewGroup container;
    private Spinner spinner;
    private List<LinearLayout> remindersList;
    /**
     * Static, so it is shared by every instance. It holds the index the next added row will get,
     * and must equal remindersList.size() for the tag lookups in onHoursMinutesSet and onDaySet to
     * hit the right row.
     */
    private static int boxCounter;
    private CheckBox chbxAsNeeded;
    private LinearLayout buttonsContainer;
    /**
     * When skip is true, the first two selections at a position other than 0 only adjust
     * visibility and do not rebuild rows. Position 0, an empty name or an unparsable day count
     * sets skipCounter to 2, which ends this phase.
     */
    private boolean skip;
    private int skipCounter = 0;
    private LinearLayout llReminderWrapper;
    public RemindersShowListener(Activity activity, Spinner spinner, ViewGroup container, CheckBox chbxAsNeeded, LinearLayout buttonsContainer, boolean skipFirstEntry, LinearLayout llReminderWrapper) {
        this.container = container;
        this.activity = activity;
        this.chbxAsNeeded = chbxAsNeeded;
        this.buttonsContainer = buttonsContainer;
        skip = skipFirstEntry;
        this.spinner = spinner;
        // The activity must implement FrequencySelectedCallBack, otherwise this cast throws
        // ClassCastException at construction.
        callBackFrequence =(FrequencySelectedCallBack) activity;
        remindersList = new ArrayList<>();
        this.llReminderWrapper = llReminderWrapper;
    }

    FrequencySelectedCallBack callBackFrequence;


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {

        int period = 0, countPerPeriod = 0;
        SimpleObject selectedObj = (SimpleObject) spinner.getItemAtPosition(position);

        // Ids 1 to FREQUENCY_CONST.length map to indexes 0 to length-1; for example, id 3 reads
        // FREQUENCY_CONST[2]. Any other id leaves period and countPerPeriod at 0, which then falls
        // into the rebuild branch and clears the rows without adding any.
        if (Consts.FREQUENCY_CONST.length > (selectedObj.getId() - 1) && selectedObj.getId() - 1 > -1) {

            Frequency currentFrequency = Consts.FREQUENCY_CONST[(int) selectedObj.getId() - 1];
            countPerPeriod = currentFrequency.getAlarmsPerPeriod();
            period = currentFrequency.getPeriod();
        }

        // period 5 means "as needed"
        if (period == 5)
            chbxAsNeeded.setChecked(true);
        // The first entry hides the whole reminder section, ends the skip phase and returns before
        // the callback fires.
        if (position == 0) {
            skipCounter = 2;
            if(llReminderWrapper.getVisibility() == View.VISIBLE){
                llReminderWrapper.setVisibility(View.GONE);
            }
            return;
        } else if (skip && skipCounter < 2) {
            LogHelper.e("btns invis");
            if(llReminderWrapper.getVisibility()==View.GONE){
                llReminderWrapper.setVisibility(View.VISIBLE);
            }
            // The last spinner entry keeps buttonsContainer as it is, while every other entry
            // hides it.
            if (position != parent.getCount() - 1)
                buttonsContainer.setVisibility(View.GONE);
            skipCounter++;
            return;
        } else if (period != 5) {
            llReminderWrapper.setVisibility(View.VISIBLE);
            // Leaving a non-as-needed frequency unchecks the as-needed box, which ends up enabled
            // after the disable/enable pair.
            if (chbxAsNeeded.isChecked()) {
                chbxAsNeeded.setChecked(false);
                chbxAsNeeded.setEnabled(false);
                chbxAsNeeded.setEnabled(true);
            }
            // Rows, list and counter are reset together so that indexes restart at 0 in all three.
            container.removeAllViews();
            remindersList = new ArrayList<>();
            boxCounter = 0;
            // Period 1 adds one time-only row per alarm. For example, countPerPeriod 3 builds rows
            // 0, 1 and 2, each passing its own index to the picker.
            if (period == 1) {
                for (int i = 0; i < countPerPeriod; i++) {
                    LinearLayout layout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.include_reminder_daily, container, false);
                    remindersList.add(layout);
                    TextView txtTime = (TextView) layout.findViewById(R.id.txtTimeDay);
                    final int reminderNum = i;
                    txtTime.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((TextView) v).setTextColor(activity.getResources()
                                    .getColor(R.color.black));
                            long savedMilli;
                            // The tag holds the millis from an earlier pick, so the picker can
                            // open at that time; -1 means no time has been picked yet.
                            if (v.getTag() != null) {
                                savedMilli = (long) v.getTag();
                            } else {
                                savedMilli = -1;
                            }
                            // Exactly API 24 uses TimePickerFragment and every other level uses
                            // IntervalTimePicker. Both report back through onHoursMinutesSet with
                            // reminderNum as the tag.
                            if(Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                                TimePickerFragment.getInstance(RemindersShowListener.this, reminderNum, savedMilli).show(activity.getFragmentManager(), "timePicker");
                            }
                            else {
                                IntervalTimePicker.getTimePicker(activity,reminderNum,savedMilli,RemindersShowListener.this);
                            }
                        }
                    });
                    container.addView(layout);
                    // After the loop boxCounter holds the row count, so a later addTimePicker
                    // takes the next index.
                    boxCounter = i + 1;
                }
                LogHelper.e("btns invis");
                buttonsContainer.setVisibility(View.GONE);
            } else if (period == 2) {
                for (int i = 0; i < countPerPeriod; i++) {
                    LinearLayout layout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.include_reminder_daily, container, false);
                    remindersList.add(layout);
                    TextView txtTime = (TextView) layout.findViewById(R.id.txtTimeDay);
                    final TextView dayOfWeek = (TextView) layout.findViewById(R.id.txtDayWeek);
                    View viewDivider = layout.findViewById(R.id.viewDivider);
                    viewDivider.setVisibility(View.VISIBLE);
                    dayOfWeek.setVisibility(View.VISIBLE);
                    final int reminderNum = i;
                    txtTime.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((TextView) v).setTextColor(activity.getResources()
                                    .getColor(R.color.black));
                            long savedMilli;
                            if (v.getTag() != null) {
                                savedMilli = (long) v.getTag();
                            } else {
                                savedMilli = -1;
                            }
                            if(Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                                TimePickerFragment.getInstance(RemindersShowListener.this, reminderNum, savedMilli).show(activity.getFragmentManager(), "timePicker");
                            }
                            else {
                                IntervalTimePicker.getTimePicker(activity,reminderNum,savedMilli,RemindersShowListener.this);
                            }
                        }
                    });
                    dayOfWeek.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((TextView) view).setTextColor(activity.getResources()
                                    .getColor(R.color.black));
                            // The chosen weekday goes into both the text and the tag, and
                            // collectReminders reads it from the tag.
                            ValuesDialog.showDialog(activity, new ValuesDialog.QuantityValuesSetListener() {
                                @Override
                                public void onValuesSet(int num, String weekDay) {
                                    if (dayOfWeek != null) {
                                        dayOfWeek.setText(weekDay);
                                        dayOfWeek.setTag(weekDay);
                                    }
                                }
                            }, "week_days_dialog");
                        }
                    });
                    container.addView(layout);
                    boxCounter = i + 1;

                }
                LogHelper.e("btns invis");
                buttonsContainer.setVisibility(View.GONE);
            } else if (period == 4 || position == parent.getCount() - 1 || selectedObj.getId() == -1) {
                LogHelper.e("btns vis");
                buttonsContainer.setVisibility(View.VISIBLE);
            }
        } else {
            // Period 5 (as needed) checks the box and leaves the existing rows untouched.
            chbxAsNeeded.setChecked(true);
        }

        // The last spinner entry always shows buttonsContainer, even after the period 1 or 2
        // branches hid it.
        if (position == parent.getCount() - 1) {
            LogHelper.e("btns vis");
            buttonsContainer.setVisibility(View.VISIBLE);
        }



        // An item without a name ends the skip phase and sends no callback.
        if (TextUtils.isEmpty(selectedObj.getName())) {
            skipCounter = 2;
            return;
        }
        // Three names map to fixed values: "as needed" to 5, "once weekly" to 7 and "twice weekly"
        // to 14. Any other name sends its day count parsed as an int.
        switch (selectedObj.getName()) {
            case "as needed": {
                callBackFrequence.onFrequencySelectedItem(5);
                break;
            }
            case "once weekly": {
                callBackFrequence.onFrequencySelectedItem(7);
                break;
            }
            case "twice weekly": {
                callBackFrequence.onFrequencySelectedItem(14);
                break;
            }
            default: {
                try {
                    callBackFrequence.onFrequencySelectedItem(Integer.parseInt(selectedObj.getDayCount()));
                } catch (Exception e) {
                    e.printStackTrace();
                    skipCounter = 2;
                    return;
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * matches() must cover the whole string: one or more digits, any single character, then one or
     * more digits. So "1.5" and "12:30" return true and "5" returns false. The result is also
     * printed to standard output.
     */
    public boolean containNumbersOnly(String number) {
        Pattern pattern = Pattern.compile("[0-9]+.[0-9]+");
        Matcher matcher = pattern.matcher(number);
        boolean result = matcher.matches();
        if (result) {
            System.out.println("\"" + number + "\" is a number");
        } else {
            System.out.println("\"" + number + "\" is a String");
        }
        return result;
    }

    /**
     * Unlike addDayPicker, this shows buttonsContainer before appending one time-only row.
     */
    public void addTimePicker() {
        buttonsContainer.setVisibility(View.VISIBLE);
        LinearLayout layout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.include_reminder_daily, container, false);
        remindersList.add(layout);
        TextView txtTime = (TextView) layout.findViewById(R.id.txtTimeDay);
        // The row takes the current counter as its index, then the counter advances; with two
        // existing rows, the new row is index 2 and boxCounter becomes 3.
        final int reminderNum = boxCounter++;
        txtTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TextView) v).setTextColor(activity.getResources()
                        .getColor(R.color.black));
                long savedMilli;
                if (v.getTag() != null) {
                    savedMilli = (long) v.getTag();
                } else {
                    savedMilli = -1;
                }

                if(Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                    TimePickerFragment.getInstance(RemindersShowListener.this, reminderNum, savedMilli).show(activity.getFragmentManager(), "timePicker");
                }
                else {
                    IntervalTimePicker.getTimePicker(activity,reminderNum,savedMilli,RemindersShowListener.this);
                }
            }
        });
        container.addView(layout);
    }

    /**
     * Appends a row with both a time and a weekday selector. It leaves buttonsContainer as it is
     * and, unlike the other rows, does not recolour the text on click.
     */
    public void addDayPicker() {
        LinearLayout layout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.include_reminder_daily, container, false);
        remindersList.add(layout);
        TextView txtTime = (TextView) layout.findViewById(R.id.txtTimeDay);
        final TextView txtDay = (TextView) layout.findViewById(R.id.txtDayWeek);
        txtDay.setVisibility(View.VISIBLE);
        final int reminderNum = boxCounter++;
        txtTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long savedMilli;
                if (v.getTag() != null) {
                    savedMilli = (long) v.getTag();
                } else {
                    savedMilli = -1;
                }
                if(Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                    TimePickerFragment.getInstance(RemindersShowListener.this, reminderNum, savedMilli).show(activity.getFragmentManager(), "timePicker");
                }
                else {
                    IntervalTimePicker.getTimePicker(activity,reminderNum,savedMilli,RemindersShowListener.this);
                }
            }
        });
        txtDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ValuesDialog.showDialog(activity, new ValuesDialog.QuantityValuesSetListener() {
                    @Override
                    public void onValuesSet(int num, String weekDay) {
                        if (txtDay != null) {
                            txtDay.setText(weekDay);
                            txtDay.setTag(weekDay);
                        }
                    }
                }, "week_days_dialog");
            }
        });
        container.addView(layout);
    }

    @Override
    public void onHoursMinutesSet(int hours, int minutes, int tag) {
        // tag is the row index captured when the picker was opened, so it must be below
        // remindersList.size().
        LinearLayout llReminderDay = remindersList.get(tag);
        TextView timePicker = (TextView) llReminderDay.findViewById(R.id.txtTimeDay);
        // This Date is used only to format the hour and minute, so its year, month and day do not
        // matter.
        Date time = new Date(0, 0, 0, hours, minutes);
        // For example, hours 14 and minutes 30 format as "2:30 PM" in an English locale.
        SimpleDateFormat format = new SimpleDateFormat("h:mm a", Locale.getDefault());
        timePicker.setText(format.format(time));
        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        Calendar c = Calendar.getInstance();
        // The stored millis are today's date at the chosen hour and minute. The seconds and
        // milliseconds stay at their current values, because this set call does not touch those
        // fields.
        gregorianCalendar.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), hours, minutes);
        timePicker.setTag(gregorianCalendar.getTimeInMillis());
    }

    /**
     * The argument is not read. Rows are walked in container order, a row with a weekday tag
     * yields its lowercased day, a row with only a time tag yields a null day, and a row with
     * neither is skipped.
     */
    public List<SimpleTimeDay> collectReminders(List<SimpleTimeDay> reminders) {
        List<SimpleTimeDay> result = new ArrayList<>();
        int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            View childAt = container.getChildAt(i);
            LinearLayout llReminderDay = (LinearLayout) childAt;
            TextView txtTime = (TextView) llReminderDay.findViewById(R.id.txtTimeDay);
            final TextView txtDayWeek = (TextView) llReminderDay.findViewById(R.id.txtDayWeek);
            if (txtDayWeek.getTag() != null) {
                // The index given is the row's position in container, not its position in the
                // result list.
                SimpleTimeDay simpleTimeDay = new SimpleTimeDay(i, (Long) txtTime.getTag(), txtDayWeek.getTag().toString().toLowerCase());
                result.add(simpleTimeDay);
            } else if (txtTime.getTag() != null) {
                SimpleTimeDay simpleTimeDay = new SimpleTimeDay(i, (Long) txtTime.getTag(), null);
                result.add(simpleTimeDay);
            }
        }
        return result;
    }

    /**
     * Rebuilds the rows from saved reminders in array order, after the same reset as a spinner
     * rebuild. Minutes are rounded down to the quarter hour, so a saved 9:47 shows as 9:45.
     * boxCounter - 1 is the index of the row just added.
     */
    public void populateReminders(SimpleTimeDay[] reminders) {
        if (chbxAsNeeded.isChecked()) {
            chbxAsNeeded.setChecked(false);
            chbxAsNeeded.setEnabled(false);
            chbxAsNeeded.setEnabled(true);
        }
        container.removeAllViews();
        remindersList = new ArrayList<>();
        boxCounter = 0;
        for (SimpleTimeDay r : reminders) {
            if (r.getDayOfWeek() == null) {
                addTimePicker();
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(r.getTime());
                int minute = (c.get(Calendar.MINUTE) / 15) * 15; // round minutes down to a quarter hour
                onHoursMinutesSet(c.get(Calendar.HOUR_OF_DAY), minute, boxCounter - 1);
            } else {
                addDayPicker();
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(r.getTime());
                int minute = (c.get(Calendar.MINUTE) / 15) * 15; // round minutes down to a quarter hour
                onHoursMinutesSet(c.get(Calendar.HOUR_OF_DAY), minute, boxCounter - 1);
                onDaySet(r.getDayOfWeek(), boxCounter - 1);
            }
        }
    }

    /**
     * View, list and counter shrink together so that indexes stay aligned; with no rows, nothing
     * changes.
     */
    public void removeLastReminder() {
        if (container.getChildCount() > 0 && remindersList.size() > 0) {
            container.removeViewAt(container.getChildCount() - 1);
            remindersList.remove(remindersList.size() - 1);
            boxCounter--;
        }
    }

    /**
     * Counts the row views in container, which is also the number of rows collectReminders looks
     * at.
     */
    public int getRemindersCount() {
        return container.getChildCount();
    }

    /**
     * Sets the text and tag just as the weekday dialog does, so collectReminders picks the day up.
     */
    private void onDaySet(String dayOfWeek, int tag) {
        LinearLayout llReminderDay = (LinearLayout) remindersList.get(tag);
        TextView txtDay = (TextView) llReminderDay.findViewById(R.id.txtDayWeek);
        txtDay.setText(dayOfWeek);
        txtDay.setTag(dayOfWeek);
    }

    /**
     * Rows are cleared only when some exist, but buttonsContainer is hidden in every case.
     */
    public void removeAll() {
        if (container.getChildCount() > 0 && remindersList.size() > 0) {
            container.removeAllViews();
            remindersList = new ArrayList<>();
            boxCounter = 0;
        }
        buttonsContainer.setVisibility(View.GONE);
    }

    /**
     * Implemented by the hosting activity. Despite the parameter name, it receives 5, 7, 14 or a
     * parsed day count, not a spinner position.
     */
    public interface FrequencySelectedCallBack {
        public void onFrequencySelectedItem(int position);
    }
}
