/*
 * Click listener that closes the light settings screen by calling finish on the activity it was
 * built with.
 */
package com.pelralia.monmentum.activity;

import android.view.View;

class DeviceSingleLightCloseListener implements View.OnClickListener {

    final DeviceSingleLightSettingActivity activity;

    DeviceSingleLightCloseListener(DeviceSingleLightSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
