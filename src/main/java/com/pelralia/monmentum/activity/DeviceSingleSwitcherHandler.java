/*
 * Handler tied to the switcher settings activity; handleMessage has an empty body, so every
 * message posted to it is ignored.
 */
package com.pelralia.monmentum.activity;

import android.os.Handler;
import android.os.Message;

class DeviceSingleSwitcherHandler extends Handler {

    final DeviceSingleSwitcherSettingActivity activity;

    DeviceSingleSwitcherHandler(DeviceSingleSwitcherSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

    }
}
