/*
 * Opens EditDeviceActivity for the switcher on click, passing activity.sceneDevice as the "device"
 * extra and its getDeviceKind value as "deviceType".
 */
package com.pelralia.monmentum.activity;

import android.content.Intent;
import android.view.View;

class DeviceSingleSwitcherEditListener implements View.OnClickListener {

    final DeviceSingleSwitcherSettingActivity activity;

    DeviceSingleSwitcherEditListener(DeviceSingleSwitcherSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, EditDeviceActivity.class);
        intent.putExtra("device", activity.sceneDevice);
        // sceneDevice must be non-null here, or getDeviceKind throws.
        intent.putExtra("deviceType", activity.sceneDevice.getDeviceKind());
        // Both extras are put before startActivity, so they are part of the intent that launches
        // EditDeviceActivity.
        activity.startActivity(intent);
    }
}
