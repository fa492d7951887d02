package com.pelralia.monmentum.activity;

import android.view.View;

/**
 * Back icon and cancel button; both call close().
 */
class EditDeviceFinishListener implements View.OnClickListener{

    final EditDeviceActivity activity;

    EditDeviceFinishListener(EditDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.close();
    }
}
