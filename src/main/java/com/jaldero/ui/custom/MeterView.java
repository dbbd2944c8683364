/*
 * Draws a semicircular gauge: a grey track arc across the top half of a square as wide as the
 * view, with filled round caps at both ends, overlaid by a green arc and caps in proportion to
 * percentTaken. Thickness and percent come from the programmatic constructor or from ChartView
 * attributes read in getAttrs. onDraw relies on the width field that onMeasure stores, so drawing
 * follows the last measurement.
 */
package com.jaldero.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jaldero.R;

public class MeterView extends View {

    private float percentTaken;
    /**
     * Set in onMeasure and used by onDraw as the side of the square that bounds the arc.
     */
    private int width;
    private int height;
    private int middle;
    private int topPadding = 30;
    private float maxWordLength;
    /**
     * Used both as the stroke width and as the diameter of each round cap.
     */
    private float thickness;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Context context;

    public MeterView(Context context, float percentTaken, int size) {
        super(context);
        setDrawingCacheEnabled(true);
        this.context = context;
        this.percentTaken = percentTaken;
        this.thickness = size;
    }

    public MeterView(Context context, AttributeSet arcsSet) {
        super(context, arcsSet);
        setDrawingCacheEnabled(true);
        this.context = context;
        getAttrs(arcsSet);
    }

    public MeterView(Context context, AttributeSet arcsSet, int defStyleAttr) {
        super(context, arcsSet, defStyleAttr);
        setDrawingCacheEnabled(true);
        this.context = context;
        getAttrs(arcsSet);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStrokeWidth(thickness);
        // The oval is inset by half the stroke so the stroke's outer edge touches the view bounds.
        final RectF oval = new RectF(thickness / 2, (float) (thickness / 2),  width - thickness / 2, width - thickness / 2);
        paint.setColor(context.getResources().getColor(R.color.grey));
        paint.setStyle(Paint.Style.STROKE);
        // In Android's clockwise angles, sweeping 170 degrees from 185 spans the top half and
        // leaves 5 degrees at each end for the caps.
        canvas.drawArc(oval, 185, 170, false, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(thickness /2, (float) (width /2 - thickness / 4), thickness / 2, paint);
        canvas.drawCircle(width - thickness / 2, (float) (width /2 - thickness / 4), thickness / 2, paint);


        // At zero or below, only the grey track is drawn.
        if (percentTaken > 0) {
            paint.setColor(context.getResources().getColor(R.color.green));
            // Angle trimmed so the rounded caps stay inside the grey track
            int leftOverPercentage = 5;
            int percentangle = (int) ((percentTaken / 100) * 180) - leftOverPercentage;
            paint.setStyle(Paint.Style.FILL);

            float radius = (float) (width / 2.0) - thickness / 2;
            // Gives the cap centre relative to the oval centre, at the stroke's midline radius.
            float circleCenterX = (float) (radius * Math.cos(Math.PI - Math.toRadians(percentangle)));
            float circleCenterY = (float) (radius * Math.sin(Math.PI - Math.toRadians(percentangle)));

            canvas.drawCircle(thickness / 2, (float) (width /2 - thickness / 4), thickness / 2, paint);

            // When the trimmed sweep would be zero or negative, only the left cap
            // is drawn.
            if (percentangle - leftOverPercentage > 0) {
                paint.setStyle(Paint.Style.STROKE);
                int dst = percentangle - leftOverPercentage;
                canvas.drawArc(oval, 185, dst, false, paint);
                paint.setStyle(Paint.Style.FILL);
                // Adding radius plus half the thickness moves the cap centre from oval-relative to
                // canvas coordinates, because the oval centre sits at width / 2.
                canvas.drawCircle(circleCenterX + radius + (thickness / 2), radius - circleCenterY + (thickness / 2), thickness / 2, paint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = View.resolveSizeAndState(getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth(), widthMeasureSpec, 1);
        // The height is half the width, because only the top half of the circle is drawn, plus
        // room for the caps and the vertical padding.
        height = (int) (width / 2 + (thickness / 4)) + getPaddingBottom() + getPaddingTop();
        setMeasuredDimension(width, height);

    }

    private void getAttrs(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.ChartView);
        // Reads index 0 of ChartView as the stroke thickness, defaulting to 1, and the percent
        // taken, defaulting to 0.
        this.thickness = typedArray.getFloat(0, 1);
        this.percentTaken = typedArray.getFloat(R.styleable.ChartView_percentTaken, 0);
        typedArray.recycle();
    }


    /**
     * Multiplies by the display density and rounds to the nearest integer, so 10 at density 2.0
     * gives 20.
     */
    public int convertToDp(float pixels) {
        final float scale = this.getResources().getDisplayMetrics().density;
        int dpAsPixels = (int) (pixels * scale + 0.5f);
        return dpAsPixels;
    }


}
