/*
 * Opens EditDeviceActivity for the single door contact on click, passing activity.sceneDevice as
 * "device" and its getDeviceKind value as "deviceType".
 */
package com.pelralia.monmentum.activity;

import android.content.Intent;
import android.view.View;

class DoorContactSingleEditListener implements View.OnClickListener {

    final DoorContactSingleActivity activity;

    DoorContactSingleEditListener(DoorContactSingleActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, EditDeviceActivity.class);
        intent.putExtra("device", activity.sceneDevice);
        // sceneDevice must be non-null here, or getDeviceKind throws.
        intent.putExtra("deviceType", activity.sceneDevice.getDeviceKind());
        activity.startActivity(intent);
    }
}
