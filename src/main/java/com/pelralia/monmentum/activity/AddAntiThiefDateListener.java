/*
 * Opens a new date picker dialog on each click, shown through the add anti-thief activity's
 * support fragment manager under the tag "stopDate".
 */
package com.pelralia.monmentum.activity;

import android.view.View;

import com.pelralia.monmentum.widget.DatePickerDialog;

class AddAntiThiefDateListener implements View.OnClickListener {

    final AddAntiThiefActivity activity;

    AddAntiThiefDateListener(AddAntiThiefActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        new DatePickerDialog(false).show(activity.getSupportFragmentManager(), "stopDate");
    }
}
