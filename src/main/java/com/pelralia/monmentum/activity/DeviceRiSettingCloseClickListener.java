/*
 * A click on the close view finishes DeviceRiSettingActivity without setting a result.
 */
package com.pelralia.monmentum.activity;

import android.view.View;

class DeviceRiSettingCloseClickListener implements View.OnClickListener {
	
	final DeviceRiSettingActivity activity;
	
	DeviceRiSettingCloseClickListener(DeviceRiSettingActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
