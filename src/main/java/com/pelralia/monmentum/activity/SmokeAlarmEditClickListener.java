/*
 * Opens EditDeviceActivity for SmokeAlarmActivity's scene device, passing the device and its kind
 * as extras.
 */
package com.pelralia.monmentum.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class SmokeAlarmEditClickListener implements OnClickListener {
	
	final SmokeAlarmActivity activity;
	
	SmokeAlarmEditClickListener(SmokeAlarmActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent=new Intent(activity, EditDeviceActivity.class);
      	intent.putExtra("device", activity.sceneDevice);
  		// sceneDevice must be non-null here, or getDeviceKind throws before the edit screen
  		// starts.
  		intent.putExtra("deviceType",activity.sceneDevice.getDeviceKind());
  		activity.startActivity(intent);
	}

}
