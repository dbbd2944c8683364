/*
 * Shows a companion view only while the spinner's selected item has id -1, and hides it otherwise.
 * Focus moves to that view only on selections after the first.
 */
package com.jaldero.utils;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.jaldero.cmn.SimpleObject;

public class OtherHideAndShowListener implements AdapterView.OnItemSelectedListener {
    View edit;
    Spinner spinner;
    // The first selection comes from the initial spinner setup, so focus is only requested afterwards
    boolean isSecondTime;

    public OtherHideAndShowListener(Spinner spinner, View edit) {
        this.spinner = spinner;
        this.edit = edit;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
                               int position, long id) {

        // Every spinner item must be a SimpleObject, or this cast throws. An id of -1 marks the
        // entry that reveals the view.
        boolean isItOther = ((SimpleObject) spinner.getItemAtPosition(position)).getId() == -1l;
        edit.setVisibility(isItOther ? View.VISIBLE : View.GONE);
        if (isSecondTime) {
            edit.requestFocus();
        }
        isSecondTime = true;
    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // With no selection at all, the companion view stays hidden.
        edit.setVisibility(View.GONE);
    }
}
