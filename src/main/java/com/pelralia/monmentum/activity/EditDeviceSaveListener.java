/*
 * Click listener that forwards the clicked view to the edit device activity's save method.
 */
package com.pelralia.monmentum.activity;

import android.view.View;

class EditDeviceSaveListener implements View.OnClickListener{

    final EditDeviceActivity activity;

    EditDeviceSaveListener(EditDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.save(v);
    }
}
