/*
 * Sends command 4121 through the light activity's sendCommand on every click; the power-on
 * listener sends 4120 instead.
 */
package com.pelralia.monmentum.activity;

import android.view.View;

class DeviceSingleLightPowerOffListener implements View.OnClickListener {

    final DeviceSingleLightSettingActivity activity;

    DeviceSingleLightPowerOffListener(DeviceSingleLightSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.sendCommand(4121);
    }

}
