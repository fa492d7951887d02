/*
 * Click listener that closes the four-socket settings screen by calling finish on the activity it
 * was built with.
 */
package com.pelralia.monmentum.activity;

import android.view.View;

class DeviceSingleFourSocketCloseListener implements View.OnClickListener {

    final DeviceSingleFourSocketSettingActivity activity;

    DeviceSingleFourSocketCloseListener(DeviceSingleFourSocketSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
