package com.pelralia.monmentum.activity;

import android.view.View;

/**
 * Finish button; it calls close(), the same as the back button.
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
