/*
 * Handler tied to the four-socket settings activity; handleMessage has an empty body, so every
 * message posted to it is ignored.
 */
package com.pelralia.monmentum.activity;

import android.os.Handler;
import android.os.Message;

class DeviceSingleFourSocketHandler extends Handler {

    final DeviceSingleFourSocketSettingActivity activity;

    DeviceSingleFourSocketHandler(DeviceSingleFourSocketSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

    }
}
