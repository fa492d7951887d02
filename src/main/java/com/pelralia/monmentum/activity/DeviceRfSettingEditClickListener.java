/*
 * A click opens EditDeviceActivity for the RF setting screen's scene device with startActivity, so
 * no result returns to this screen.
 */
package com.pelralia.monmentum.activity;

import android.content.Intent;
import android.view.View;

class DeviceRfSettingEditClickListener implements View.OnClickListener {
	
	final DeviceRfSettingActivity activity;
	
	DeviceRfSettingEditClickListener(DeviceRfSettingActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, EditDeviceActivity.class);
		// The editor receives the scene device, with its kind passed as "deviceType".
		intent.putExtra("device", activity.sceneDevice);
		// sceneDevice must be non-null when clicked, since getDeviceKind is called on it.
		intent.putExtra("deviceType", activity.sceneDevice.getDeviceKind());
		activity.startActivity(intent);
	}

}
