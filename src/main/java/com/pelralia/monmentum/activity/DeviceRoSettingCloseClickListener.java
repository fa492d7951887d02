/*
 * A click on the close view finishes DeviceRoSettingActivity without setting a result.
 */
package com.pelralia.monmentum.activity;

import android.view.View;

class DeviceRoSettingCloseClickListener implements View.OnClickListener {
	
	final DeviceRoSettingActivity activity;
	
	DeviceRoSettingCloseClickListener(DeviceRoSettingActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
