/*
 * Sends command 4120 through the switcher activity's sendCommand on every click; the power-off
 * listener sends 4121 instead.
 */
package com.pelralia.monmentum.activity;

import android.view.View;

class DeviceSingleSwitcherPowerOnListener implements View.OnClickListener {

    final DeviceSingleSwitcherSettingActivity activity;

    DeviceSingleSwitcherPowerOnListener(DeviceSingleSwitcherSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.sendCommand(4120);
    }

}
