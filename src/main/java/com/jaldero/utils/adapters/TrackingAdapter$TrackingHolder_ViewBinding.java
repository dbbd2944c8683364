/*
 * Binds the views of one tracking list row to the fields of a TrackingAdapter.TrackingHolder and
 * later releases them. The constructor looks up each of the thirteen views in the source row by
 * id, casts it to the field's type and stores it in the matching holder field. unbind clears the
 * holder reference before it nulls the fields, so a second unbind call throws instead of running
 * twice.
 */
package com.jaldero.utils.adapters;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldero.R;

public class TrackingAdapter$TrackingHolder_ViewBinding implements Unbinder {
    /**
     * The holder being bound. It stays set until unbind runs, and unbind treats null as "already
     * cleared".
     */
    private TrackingAdapter.TrackingHolder target;

    @UiThread
    public TrackingAdapter$TrackingHolder_ViewBinding(TrackingAdapter.TrackingHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is not found under source, and the quoted
        // field name goes into that error. Every one of these thirteen ids must therefore exist in
        // the row layout that is passed in.
        target.imgLeftArrow = Utils.findRequiredViewAsType(source, R.id.imgLeftArrow, "field 'imgLeftArrow'", ImageView.class);
        target.imgRightArrow = Utils.findRequiredViewAsType(source, R.id.imgRightArrow, "field 'imgRightArrow'", ImageView.class);
        target.flGraphHolder = Utils.findRequiredViewAsType(source, R.id.flGraphHolder, "field 'flGraphHolder'", FrameLayout.class);
        target.flMeterHolder = Utils.findRequiredViewAsType(source, R.id.flMeterHolder, "field 'flMeterHolder'", FrameLayout.class);
        target.txtCalendar = Utils.findRequiredViewAsType(source, R.id.txtCalendar, "field 'txtCalendar'", TextView.class);
        target.txtMedicationName = Utils.findRequiredViewAsType(source, R.id.txtMedicationName, "field 'txtMedicationName'", TextView.class);
        target.txtMedicationFrequency = Utils.findRequiredViewAsType(source, R.id.txtMedicationFrequency, "field 'txtMedicationFrequency'", TextView.class);
        target.txtMedicationQuantity = Utils.findRequiredViewAsType(source, R.id.txtMedicationQuantity, "field 'txtMedicationQuantity'", TextView.class);
        target.txtWeek = Utils.findRequiredViewAsType(source, R.id.txtWeek, "field 'txtWeek'", TextView.class);
        target.txtMonth = Utils.findRequiredViewAsType(source, R.id.txtMonth, "field 'txtMonth'", TextView.class);
        target.txtGoodWork = Utils.findRequiredViewAsType(source, R.id.txtGoodWork, "field 'txtGoodWork'", TextView.class);
        target.txtGoodWorkSub = Utils.findRequiredViewAsType(source, R.id.txtGoodWorkSub, "field 'txtGoodWorkSub'", TextView.class);
        target.llMeterWrapper = Utils.findRequiredViewAsType(source, R.id.llMeterWrapper, "field 'llMeterWrapper'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TrackingAdapter.TrackingHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared first, so any later unbind call fails the null check above even
        // though the fields below are nulled afterwards.
        this.target = null;

        // Nulling each field drops the holder's references to the row's views once the binding is
        // released.
        target.imgLeftArrow = null;
        target.imgRightArrow = null;
        target.flGraphHolder = null;
        target.flMeterHolder = null;
        target.txtCalendar = null;
        target.txtMedicationName = null;
        target.txtMedicationFrequency = null;
        target.txtMedicationQuantity = null;
        target.txtWeek = null;
        target.txtMonth = null;
        target.txtGoodWork = null;
        target.txtGoodWorkSub = null;
        target.llMeterWrapper = null;
    }
}
