package com.pelralia.monmentum.activity;

import android.view.View;

/**
 * Back button; it calls close(), the same as the finish button.
 */
class EditDeviceBackListener implements View.OnClickListener{

    final EditDeviceActivity activity;

    EditDeviceBackListener(EditDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.close();
    }
}
