/*
 * On click, swaps the switch button for the wait spinner and asks the activity to send the RF
 * state; DoorContactHandler restores the button when a matching report with 0 or -1 arrives.
 */
package com.pelralia.monmentum.activity;

import android.view.View;

class DoorContactSwitchListener implements View.OnClickListener {

    final DoorContactActivity activity;

    DoorContactSwitchListener(DoorContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.switchButton.setVisibility(View.GONE);
        activity.waitProgress.setVisibility(View.VISIBLE);
        activity.sendRfState();
    }
}
