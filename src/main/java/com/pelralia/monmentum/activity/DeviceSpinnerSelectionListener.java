/*
 * Passes each device spinner position to the activity's updateControlSpinner, so the control
 * spinner follows the newly chosen device.
 */
package com.pelralia.monmentum.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Forwards device spinner selections to the activity.
 */
class DeviceSpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

    final AddSceneDeviceActivity activity;

    DeviceSpinnerSelectionListener(AddSceneDeviceActivity activityRef) {
        this.activity = activityRef;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.updateControlSpinner(position);
    }

    /**
     * Left empty, so when nothing is selected the control spinner keeps its last state.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
