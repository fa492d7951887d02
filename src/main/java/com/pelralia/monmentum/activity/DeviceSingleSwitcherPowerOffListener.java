/*
 * Sends command 4121 through the switcher activity's sendCommand on every click; the power-on
 * listener sends 4120 instead.
 */
package com.pelralia.monmentum.activity;

import android.view.View;

class DeviceSingleSwitcherPowerOffListener implements View.OnClickListener {

    final DeviceSingleSwitcherSettingActivity activity;

    DeviceSingleSwitcherPowerOffListener(DeviceSingleSwitcherSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.sendCommand(4121);
    }

}
