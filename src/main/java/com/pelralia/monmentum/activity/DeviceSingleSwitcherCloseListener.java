/*
 * Click listener that closes the switcher settings screen by calling finish on the activity it was
 * built with.
 */
package com.pelralia.monmentum.activity;

import android.view.View;

class DeviceSingleSwitcherCloseListener implements View.OnClickListener {

    final DeviceSingleSwitcherSettingActivity activity;

    DeviceSingleSwitcherCloseListener(DeviceSingleSwitcherSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
