/*
 * Opens EditDeviceActivity for the light on click, passing activity.sceneDevice as the "device"
 * extra and its getDeviceKind value as "deviceType".
 */
package com.pelralia.monmentum.activity;

import android.content.Intent;
import android.view.View;

class DeviceSingleLightEditListener implements View.OnClickListener {

    final DeviceSingleLightSettingActivity activity;

    DeviceSingleLightEditListener(DeviceSingleLightSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, EditDeviceActivity.class);
        intent.putExtra("device", activity.sceneDevice);
        // sceneDevice must be non-null here, or getDeviceKind throws.
        intent.putExtra("deviceType", activity.sceneDevice.getDeviceKind());
        // Both extras are put before startActivity, so they travel in the launching intent.
        activity.startActivity(intent);
    }
}
