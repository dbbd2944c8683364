package com.jaldero.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.jaldero.R;

/**
 * Adherence column chart for one medication: one column per report day, taken doses in green with
 * missed doses stacked on top in red (take-as-needed medications show taken doses only). The
 * column of today is drawn on a light background.
 */
public class ChartView extends View {

    private static final String[] WEEK_DAY_LABELS = {"S", "M", "T", "W", "T", "F", "S"};

    /**
     * One row per day: index 0 holds the taken count, index 1 the missed count.
     */
    private int[][] report;
    private int columnWidth;
    private boolean showDayLabels;
    private boolean takeAsNeeded;
    private int todayIndex;
    private int width;
    private int height;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Context context;

    public ChartView(Context context, int[][] report, int columnWidth, boolean showDayLabels,
                     boolean takeAsNeeded, int todayIndex) {
        super(context);
        this.context = context;
        this.report = report;
        this.columnWidth = columnWidth;
        this.showDayLabels = showDayLabels;
        this.takeAsNeeded = takeAsNeeded;
        this.todayIndex = todayIndex;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = View.getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Bars take four column widths of height, the labels one more.
        height = columnWidth * (showDayLabels ? 5 : 4) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int days = report.length;
        if (days == 0) {
            return;
        }
        float labelHeight = showDayLabels ? columnWidth : 0;
        float chartTop = getPaddingTop();
        float chartBottom = height - getPaddingBottom() - labelHeight;
        float chartHeight = chartBottom - chartTop;
        float slot = (float) (width - getPaddingLeft() - getPaddingRight()) / days;
        // Columns are at most columnWidth wide and keep a gap between them in a month view.
        float barWidth = Math.min(columnWidth, slot * 0.7f);

        int max = 1;
        for (int[] day : report) {
            max = Math.max(max, takeAsNeeded ? day[0] : day[0] + day[1]);
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(Math.min(columnWidth, slot) / 2f);

        for (int i = 0; i < days; i++) {
            float center = getPaddingLeft() + slot * i + slot / 2f;
            float left = center - barWidth / 2f;
            float right = center + barWidth / 2f;

            if (i == todayIndex) {
                paint.setColor(context.getResources().getColor(R.color.very_light_grey));
                canvas.drawRect(center - slot / 2f, chartTop, center + slot / 2f, chartBottom, paint);
            }

            int taken = report[i][0];
            int missed = takeAsNeeded ? 0 : report[i][1];
            float takenTop = chartBottom - chartHeight * taken / max;
            float missedTop = takenTop - chartHeight * missed / max;

            if (taken == 0 && missed == 0) {
                // A day with nothing to report keeps a thin grey base line.
                paint.setColor(context.getResources().getColor(R.color.grey));
                canvas.drawRect(left, chartBottom - 2, right, chartBottom, paint);
            }
            if (taken > 0) {
                paint.setColor(context.getResources().getColor(R.color.green));
                canvas.drawRect(new RectF(left, takenTop, right, chartBottom), paint);
            }
            if (missed > 0) {
                paint.setColor(context.getResources().getColor(R.color.red));
                canvas.drawRect(new RectF(left, missedTop, right, takenTop), paint);
            }

            if (showDayLabels) {
                String label = null;
                if (days == WEEK_DAY_LABELS.length) {
                    // A week report runs from Sunday to Saturday.
                    label = WEEK_DAY_LABELS[i];
                } else if (i == 0 || (i + 1) % 5 == 0) {
                    // A month report starts on the 1st; every fifth day is numbered.
                    label = String.valueOf(i + 1);
                }
                if (label != null) {
                    paint.setColor(context.getResources().getColor(i == todayIndex ? R.color.blue : R.color.dark_grey));
                    canvas.drawText(label, center, chartBottom + labelHeight * 0.75f, paint);
                }
            }
        }
    }
}
