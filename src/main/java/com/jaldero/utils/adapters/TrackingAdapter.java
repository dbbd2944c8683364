/*
 * Supplies rows to a list widget: position 0 always shows a freshly inflated header, and every
 * other position shows a medication row with its name, dosage, a per-day taken/missed chart and,
 * for scheduled medications, a percentage meter with a verdict. Rows come either from a list of
 * RMedicationTracking or from a list of TrackingReport that getItem converts on each call.
 * weekCounter keeps one date offset per position, where values from -99 to 99 count weeks and
 * multiples of 100 count months, with Integer.MAX_VALUE meaning the current month. Arrow taps and
 * the Week/Month labels change that offset, redraw the date label through getWeekString and ask
 * NeedReportListener for new data. getView casts the context to Activity, so the adapter needs an
 * Activity context.
 */
package com.jaldero.utils.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldero.R;
import com.jaldero.cmn.Report;
import com.jaldero.cmn.TrackingReport;
import com.jaldero.entity.medTracking.RMedicationTracking;
import com.jaldero.entity.medTracking.RReport;
import com.jaldero.ui.custom.ChartView;
import com.jaldero.ui.custom.MeterView;
import com.jaldero.utils.LogHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A list adapter which is used to display a list of medications with the taken/missed chart
 * and a header item.
 */
public class TrackingAdapter extends BaseAdapter
{
    /**
     * Backs getCount and getItem. Only the constructor taking isNewList sets it. An adapter built
     * with the other constructor reads its rows from listReports instead.
     */
    private List<RMedicationTracking> rMedicationTrackingList;
    /**
     * Row source used when rMedicationTrackingList is null. Each getItem call converts its entries
     * into RMedicationTracking.
     */
    private List<TrackingReport> listReports;
    private Context context;
    /**
     * One date offset per position, sized to the list at construction. Values from -99 to 99 are
     * week mode, and any other value is month mode, counted in steps of 100. Every entry starts at
     * 0, which is the current week.
     */
    private int[] weekCounter;

    /**
     * A verdict needs percentTaken of 80 or more for "great", more than 50 for "needs work", and
     * anything else gets the red alert. For example, 80 gives great, 65 gives needs work and 50
     * gives red.
     */
    private static final int PERFORMANCE_UPPER_BOUND = 80;
    private static final int PERFORMANCE_LOWER_BOUND = 50;

    private int points;
    private int percent;

    /**
     * Decides whether the header's add button shows. Any value above 0 hides it, and 0 or less
     * shows it.
     */
    private int currentMedCount;

    /**
     * Told about every week or month change so that the caller can load the matching report.
     */
    private NeedReportListener listener;
    /**
     * Attached to the header's add-medication button.
     */
    private View.OnClickListener onClickListener;

    public TrackingAdapter(List<TrackingReport> reports, Context ctx, int points, int percent,
                           int currentMedCount, NeedReportListener listener,
                           View.OnClickListener onClickListener)
    {
        // This constructor leaves rMedicationTrackingList null, so getCount and getItem fall
        // through to this list.
        this.listReports = reports;
        context = ctx;

        this.points = points;
        this.percent = percent;
        this.currentMedCount = currentMedCount;
        weekCounter = new int[reports.size()];
        this.listener = listener;
        this.onClickListener = onClickListener;
    }

    public TrackingAdapter(List<RMedicationTracking> reports, Context ctx, int points, int percent,
                           int currentMedCount, NeedReportListener listener,
                           View.OnClickListener onClickListener, boolean isNewList)
    {
        // Setting this list makes getCount and getItem read from it instead of listReports.
        this.rMedicationTrackingList = reports;
        context = ctx;

        this.points = points;
        this.percent = percent;
        this.currentMedCount = currentMedCount;
        weekCounter = new int[reports.size()];
        this.listener = listener;
        this.onClickListener = onClickListener;
    }

    @Override
    public int getCount()
    {
        // The count includes position 0, and getView fills that position with the header instead
        // of list entry 0.
        return rMedicationTrackingList != null ? rMedicationTrackingList.size() : listReports.size();
    }

    @Override
    public RMedicationTracking getItem(int position)
    {
        if (rMedicationTrackingList != null)
        {
            return rMedicationTrackingList.get(position);
        }
        // A row of the report list is read at each call, so a row replaced in that list shows on
        // the next bind.
        TrackingReport trackingReport = listReports.get(position);
        // A new object is built on every call, so changes made to the returned item are not
        // written back to the list.
        RMedicationTracking item = new RMedicationTracking();
        item.setId(trackingReport.getId());
        item.setName(trackingReport.getName());
        item.setDosage(trackingReport.getDosage());
        item.setFrequency(trackingReport.getFrequency());
        item.setPercentTaken((long) trackingReport.getPercentTaken());
        item.setTakeAsNeeded((long) trackingReport.getTakeAsNeeded());
        // When the source has no report list, the item's report stays unset, and fillItem then
        // hides the chart and the meter.
        if (trackingReport.getReports() != null)
        {
            List<RReport> days = new ArrayList<>();
            for (Report report : trackingReport.getReports())
            {
                RReport day = new RReport();
                day.setDate(report.getDate());
                day.setTaken(report.getTaken());
                day.setMissed(report.getMissed());
                days.add(day);
            }
            item.setReport(days);
        }
        return item;
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are the positions themselves, so they are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent)
    {
        // The header is inflated again on every call and never reuses the recycled view.
        if (position == 0)
        {
            //We need to inflate our header here.
            View header = ((Activity)context).getLayoutInflater().inflate(R.layout.include_doing_good_item, parent, false);

            ImageView imgHeader = (ImageView)header.findViewById(R.id.imgHeader);
            TextView txtHeader = (TextView)header.findViewById(R.id.txtTopHeader);
            TextView txtSubHeader = (TextView)header.findViewById(R.id.txtSubHeader);
            Button btnAdd = (Button)header.findViewById(R.id.btn_add_medication_tracking);
            btnAdd.setOnClickListener(onClickListener);

            imgHeader.setImageResource(R.drawable.img_doing_good);
            txtHeader.setText(context.getString(R.string.welcome1));
            txtHeader.setTextColor(context.getResources().getColor(R.color.green));
            txtSubHeader.setText(context.getString(R.string.medication_tracking_info));
            if (currentMedCount > 0)
            {
                btnAdd.setVisibility(View.GONE);
            }
            else
            {
                btnAdd.setVisibility(View.VISIBLE);
            }

            // A null tag marks this view as the header. getView only reuses a recycled view that
            // carries a holder tag, so a header is never filled as a medication row.
            header.setTag(null);
            return header;
        }
        else
        {
            final TrackingHolder holder;
            // A new row is inflated when nothing can be recycled or when the recycled view is the
            // header.
            if (view == null || view.getTag() == null)
            {
                view = ((Activity)context).getLayoutInflater().inflate(R.layout.item_medication_chart, parent, false);
                holder = new TrackingHolder(view);
                view.setTag(holder);
            }
            else
            {
                holder = (TrackingHolder)view.getTag();
            }

            fillItem(position, view, holder);
        }

        return view;
    }

    /**
     * Fills an item with the medication's data, its chart and its meter.
     *
     * @param position  The position of the item.
     * @param view      The view itself.
     * @param holder    The populated holder for the 'view'
     */
    private void fillItem(final int position, final View view, final TrackingHolder holder)
    {
        final RMedicationTracking report = getItem(position);

        holder.txtMedicationName.setText(report.getName());
        holder.txtMedicationQuantity.setText(report.getDosage());

        // A medication with no daily entries shows only its name, dosage and frequency. The chart
        // and meter areas are hidden.
        if (report.getReport() == null || report.getReport().size() == 0)
        {
            holder.flGraphHolder.setVisibility(View.GONE);
            holder.llMeterWrapper.setVisibility(View.GONE);
            holder.txtMedicationFrequency.setText(report.getFrequency());
        }
        else
        {
            holder.flGraphHolder.setVisibility(View.VISIBLE);
            holder.llMeterWrapper.setVisibility(View.VISIBLE);
            // Each day becomes a pair, with taken in index 0 and missed in index 1, in the order
            // of the report list.
            int[][] reportarray = new int[report.getReport().size()][2];
            // This stays -1 when no entry falls on today.
            int todayindex = -1;
            long todaytimestampMilli = System.currentTimeMillis();
            Calendar todaydate = Calendar.getInstance();
            todaydate.setTimeInMillis(todaytimestampMilli);
            for (int j = 0; j < report.getReport().size(); j++)
            {
                reportarray[j][0] = report.getReport().get(j).getTaken();
                reportarray[j][1] = report.getReport().get(j).getMissed();
                Calendar caldate = Calendar.getInstance();
                caldate.setTimeInMillis(report.getReport().get(j).getDate());
                // Only the day of the year is compared, not the year. When several entries match,
                // the last matching j is kept.
                if(caldate.get(Calendar.DAY_OF_YEAR) == todaydate.get(Calendar.DAY_OF_YEAR))
                {
                    LogHelper.e("Today is:"+j);
                    todayindex = j;
                }
            }

            boolean takeofasneeded = false;
            // Only the value 1 counts as take-as-needed, and every other value is treated as a
            // scheduled medication.
            if(report.getTakeAsNeeded() == 1)
            {
                takeofasneeded = true;
            }
            ChartView graph = new ChartView(context, reportarray,
                    context.getResources().getDimensionPixelSize(R.dimen.chart_column_width), true,takeofasneeded, todayindex);
            holder.flGraphHolder.setVisibility(View.VISIBLE);
            // A recycled row still holds the chart from its previous position. The old chart is
            // removed first so that charts do not pile up in the holder.
            holder.flGraphHolder.removeAllViews();
            holder.flGraphHolder.addView(graph);

            // The meter and the verdict only apply to scheduled medications. A take-as-needed
            // medication hides the meter wrapper and shows the take-as-needed text in place of its
            // frequency.
            if(!takeofasneeded)
            {
                MeterView ringSummary = new MeterView(context, report.getPercentTaken(),
                        context.getResources().getDimensionPixelSize(R.dimen.chart_ring_thickness));
                holder.flMeterHolder.setVisibility(View.VISIBLE);
                holder.flMeterHolder.removeAllViews();
                holder.flMeterHolder.addView(ringSummary);

                if(report.getPercentTaken() >= PERFORMANCE_UPPER_BOUND)
                {
                    holder.txtGoodWork.setTextColor(context.getResources().getColor(R.color.green));
                    holder.txtGoodWork.setText(context.getString(R.string.great_work));
                    holder.txtGoodWorkSub.setText(context.getString(R.string.great_work_sub));
                }
                else if(report.getPercentTaken() > PERFORMANCE_LOWER_BOUND)
                {
                    holder.txtGoodWork.setTextColor(context.getResources().getColor(R.color.green));
                    holder.txtGoodWork.setText(context.getString(R.string.needs_work));
                    holder.txtGoodWorkSub.setText(context.getString(R.string.needs_work_sub));
                }
                else
                {
                    holder.txtGoodWork.setTextColor(context.getResources().getColor(R.color.red));
                    holder.txtGoodWork.setText(context.getString(R.string.red_alart));
                    holder.txtGoodWorkSub.setText(context.getString(R.string.red_alert_sub));
                }

                holder.txtMedicationFrequency.setText(report.getFrequency());
            }
            else
            {
                holder.txtMedicationFrequency.setText(context.getString(R.string.take_as_needed));
                holder.llMeterWrapper.setVisibility(View.GONE);
            }

        }
        //We have to set the text based on our 'week' value.
        if (weekCounter[position] < 100 && weekCounter[position] > -100)
        {
            // In week mode the Week label is grey and does nothing when tapped. The blue Month
            // label switches the row to month mode.
            holder.txtWeek.setTextColor(context.getResources().getColor(R.color.dark_grey));
            holder.txtMonth.setTextColor(context.getResources().getColor(R.color.blue));
            holder.txtWeek.setOnClickListener(null);
            holder.txtMonth.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Integer.MAX_VALUE stands for the current month, because 0 already means the
                    // current week. getWeekString maps it back to a zero-month offset.
                    weekCounter[position] = Integer.MAX_VALUE;
                    holder.txtCalendar.setText(getWeekString(weekCounter[position]));
                    listener.onTrackReportNeeded(weekCounter[position], position, report.getId());
                }
            });
        }
        else
        {
            // In month mode the roles of the two labels swap, and tapping Week resets the row to
            // the current week, which is 0.
            holder.txtWeek.setTextColor(context.getResources().getColor(R.color.blue));
            holder.txtMonth.setTextColor(context.getResources().getColor(R.color.dark_grey));
            holder.txtMonth.setOnClickListener(null);
            holder.txtWeek.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    weekCounter[position] = 0;
                    holder.txtCalendar.setText(getWeekString(weekCounter[position]));
                    listener.onTrackReportNeeded(weekCounter[position], position, report.getId());
                }
            });
        }

        // The label is set on every bind, because a recycled holder may still show the text from
        // another position.
        holder.txtCalendar.setText(getWeekString(weekCounter[position]));
        // A single listener serves both arrows and tells them apart by view id. This local
        // variable hides the listener field only within this method.
        ArrowClickListener listener = new ArrowClickListener(view, position, report.getId());
        holder.imgLeftArrow.setOnClickListener(listener);
        holder.imgRightArrow.setOnClickListener(listener);
    }

    /**
     * The listener that is alerted when the chart changes its week or month and a new report
     * is needed.
     */
    public interface NeedReportListener
    {
        /**
         * weekCount uses the same encoding as weekCounter, position is the row, and medId is the
         * id of the row's medication.
         */
        void onTrackReportNeeded(int weekCount, int position, long medId);
    }

    /**
     * The arrow click listener handles the arrow taps to advance through the weeks.
     */
    private class ArrowClickListener implements View.OnClickListener
    {
        //The listItem that we are dealing with.
        private View listItem;
        /**
         * Index into weekCounter for the row this listener was created for.
         */
        private int position;
        private long medId;

        public ArrowClickListener(View item, int position, long medId)
        {
            listItem = item;
            this.position = position;
            this.medId = medId;
        }

        @Override
        public void onClick(View view)
        {
            // The left arrow steps back. Any other view id steps forward.
            int valueToAdd = 1;
            if (view.getId() == R.id.imgLeftArrow)
            {
                valueToAdd = -1;
            }

            // In week mode each tap moves one week. From 99, a forward tap gives 100, which is
            // then read as month mode one month ahead.
            if (weekCounter[position] < 100 && weekCounter[position] > -100)
            {
                weekCounter[position] += valueToAdd;
            }
            else
            {
                // From the current-month marker, the first tap jumps straight to plus or minus
                // 100. Adding 100 to Integer.MAX_VALUE would overflow to a negative number.
                if (weekCounter[position] == Integer.MAX_VALUE)
                {
                    weekCounter[position] = valueToAdd * 100;
                }
                else
                {
                    // Otherwise each tap moves one month, which is 100.
                    weekCounter[position] += valueToAdd * 100;
                }

                // A month offset that returns to 0 would read as week mode. For example, a back
                // tap from 100 gives 0, which becomes Integer.MAX_VALUE so the row stays on the
                // current month.
                if (weekCounter[position] == 0)
                {
                    //We reset to our default
                    weekCounter[position] = Integer.MAX_VALUE;
                }
            }

            // The label is looked up in the row view captured when this listener was created at
            // bind time.
            TextView calendar = (TextView)listItem.findViewById(R.id.txtCalendar);
            calendar.setText(getWeekString(weekCounter[position]));
            // This is the adapter's NeedReportListener field. The fillItem local of the same name
            // is not in scope here.
            listener.onTrackReportNeeded(weekCounter[position], position, medId);
        }
    }

    /**
     * The Tracking Report holder handles UI elements for a single item in the list.
     */
    class TrackingHolder
    {
        @BindView(R.id.imgLeftArrow)
        ImageView imgLeftArrow;
        @BindView(R.id.imgRightArrow)
        ImageView imgRightArrow;
        @BindView(R.id.flGraphHolder)
        FrameLayout flGraphHolder;
        @BindView(R.id.flMeterHolder)
        FrameLayout flMeterHolder;
        @BindView(R.id.txtCalendar)
        TextView txtCalendar;
        @BindView(R.id.txtMedicationName)
        TextView txtMedicationName;
        @BindView(R.id.txtMedicationFrequency)
        TextView txtMedicationFrequency;
        @BindView(R.id.txtMedicationQuantity)
        TextView txtMedicationQuantity;
        @BindView(R.id.txtWeek)
        TextView txtWeek;
        @BindView(R.id.txtMonth)
        TextView txtMonth;
        @BindView(R.id.txtGoodWork)
        TextView txtGoodWork;
        @BindView(R.id.txtGoodWorkSub)
        TextView txtGoodWorkSub;
        @BindView(R.id.llMeterWrapper)
        LinearLayout llMeterWrapper;

        /**
         * ButterKnife.bind fills the annotated fields above from the views under the given row.
         */
        public TrackingHolder(View view)
        {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Gets the date string for the given offset: a week range such as 'January 03 - 09, 2016',
     * or a month such as 'January 2016' when the offset is in month mode.
     *
     * @param weekAdjust    The adjustment for this week, or the month adjustment in steps of 100.
     *
     * @return      The week range or month string.
     */
    private CharSequence getWeekString(int weekAdjust)
    {
        Calendar calendar = Calendar.getInstance();
        // Sunday is set as the first day of the week, so the DAY_OF_WEEK sets below stay within
        // the same Sunday-to-Saturday week.
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        // The time is moved to 01:00 today, keeping the date the same.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 1, 0);
        // Calling get makes the Calendar recompute its fields from the values just set.
        calendar.get(Calendar.DATE);

        if (weekAdjust < 100 && weekAdjust > -100)
        {
            // Each week step moves seven days, so for example weekAdjust -2 goes back 14 days
            // before the week's Sunday and Saturday are found.
            calendar.add(Calendar.DATE, (7 * weekAdjust));
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            Date sunday = calendar.getTime();
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
            Date saturday = calendar.getTime();
            Calendar sundayCal = Calendar.getInstance();
            sundayCal.setTime(sunday);
            // The Sunday and the Saturday can fall in different months or years when the week
            // crosses a month or year boundary.
            boolean sameYear = sundayCal.get(Calendar.YEAR) == calendar.get(Calendar.YEAR);
            boolean sameMonth = sameYear && sundayCal.get(Calendar.MONTH) == calendar.get(Calendar.MONTH);
            SimpleDateFormat format = new SimpleDateFormat(sameYear ? "MMMM dd" : "MMMM dd, yyyy");
            // Within one month the result reads "MMMM dd - dd, yyyy". Across months it reads "MMMM
            // dd - MMMM dd, yyyy", and across years both ends carry a year.
            SimpleDateFormat format2 = new SimpleDateFormat(sameMonth ? "dd, yyyy" : "MMMM dd, yyyy");
            // The year is printed once, from the Saturday, unless the week spans two years. A week
            // that spans two months shows both months' names.
            return format.format(sunday) + " - " + format2.format(saturday);
        }
        else
        {
            // The current-month marker becomes an offset of zero months.
            weekAdjust = (weekAdjust == Integer.MAX_VALUE) ? 0 : weekAdjust;
            //Make a bigger step
            calendar.add(Calendar.MONTH, (1 * (weekAdjust / 100)));
            Date currentDate = calendar.getTime();
            // Month names follow the device's default locale.
            SimpleDateFormat format = new SimpleDateFormat("MMMM yyyy");
            return format.format(currentDate);
        }
    }
}
