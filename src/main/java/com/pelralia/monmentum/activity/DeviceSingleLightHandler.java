/*
 * Handler tied to the light settings activity; handleMessage has an empty body, so every message
 * is ignored.
 */
package com.pelralia.monmentum.activity;

import android.os.Handler;
import android.os.Message;

class DeviceSingleLightHandler extends Handler {

    final DeviceSingleLightSettingActivity activity;

    DeviceSingleLightHandler(DeviceSingleLightSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

    }
}
