/*
 * The constructor connects TodaysMedsFragment to its layout by filling all fourteen view fields
 * and routing add-medication taps to addMedication. unbind nulls those same fourteen fields and
 * removes the button's listener. It throws if the binding was already cleared, so the fragment
 * must call it once per bind.
 */
package com.jaldero.ui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldero.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * ButterKnife binding for TodaysMedsFragment; every id must exist in fragment_todays_meds.
 */
public class TodaysMedsFragment_ViewBinding implements Unbinder {
  private TodaysMedsFragment target;

  /**
   * This is the same object as btnAddMedication, held separately so unbind can clear the listener
   * after the fragment field is nulled.
   */
  private View btnAddMedicationView;

  @UiThread
  public TodaysMedsFragment_ViewBinding(final TodaysMedsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType also checks the view's class, so a layout that swaps in another
    // widget type fails here at bind time instead of at first use.
    target.stickyList = Utils.findRequiredViewAsType(source, R.id.stickyList, "field 'stickyList'", StickyListHeadersListView.class);
    target.txtEmptyTitle = Utils.findRequiredViewAsType(source, R.id.txtEmptyTitle, "field 'txtEmptyTitle'", TextView.class);
    target.txtEmpty = Utils.findRequiredViewAsType(source, R.id.txtEmpty, "field 'txtEmpty'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    // The field welcomeIcon is filled from the id welcome_pills, so renaming that id in the layout
    // means changing this lookup, not the fragment's field name.
    target.welcomeIcon = Utils.findRequiredViewAsType(source, R.id.welcome_pills, "field 'welcomeIcon'", ImageView.class);
    // The button is fetched as a plain View first so the same object can be cast into the field
    // and also receive the click listener.
    view = Utils.findRequiredView(source, R.id.btn_add_medication, "field 'btnAddMedication' and method 'addMedication'");
    target.btnAddMedication = Utils.castView(view, R.id.btn_add_medication, "field 'btnAddMedication'", Button.class);
    btnAddMedicationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addMedication();
      }
    });
    target.txtTabUpcomingTitle = Utils.findRequiredViewAsType(source, R.id.txtTabUpcomingTitle, "field 'txtTabUpcomingTitle'", TextView.class);
    target.txtTabSnoozedTitle = Utils.findRequiredViewAsType(source, R.id.txtTabSnoozedTitle, "field 'txtTabSnoozedTitle'", TextView.class);
    target.txtTabNewTitle = Utils.findRequiredViewAsType(source, R.id.txtTabNewTitle, "field 'txtTabNewTitle'", TextView.class);
    target.rlTabUpcoming = Utils.findRequiredViewAsType(source, R.id.rlTabUpcoming, "field 'rlTabUpcoming'", RelativeLayout.class);
    target.rlTabSnoozed = Utils.findRequiredViewAsType(source, R.id.rlTabSnoozed, "field 'rlTabSnoozed'", RelativeLayout.class);
    target.rlTabNew = Utils.findRequiredViewAsType(source, R.id.rlTabNew, "field 'rlTabNew'", RelativeLayout.class);
    target.txtSnoozedCounter = Utils.findRequiredViewAsType(source, R.id.txtSnoozedCounter, "field 'txtSnoozedCounter'", TextView.class);
    target.txtNewCounter = Utils.findRequiredViewAsType(source, R.id.txtNewCounter, "field 'txtNewCounter'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TodaysMedsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are nulled, so any later unbind call is caught by the
    // check above rather than nulling fields twice.
    this.target = null;

    target.stickyList = null;
    target.txtEmptyTitle = null;
    target.txtEmpty = null;
    target.refreshLayout = null;
    target.welcomeIcon = null;
    target.btnAddMedication = null;
    target.txtTabUpcomingTitle = null;
    target.txtTabSnoozedTitle = null;
    target.txtTabNewTitle = null;
    target.rlTabUpcoming = null;
    target.rlTabSnoozed = null;
    target.rlTabNew = null;
    target.txtSnoozedCounter = null;
    target.txtNewCounter = null;

    // The anonymous listener holds the final target reference, so removing it stops the button
    // from keeping the fragment reachable.
    btnAddMedicationView.setOnClickListener(null);
    btnAddMedicationView = null;
  }
}
