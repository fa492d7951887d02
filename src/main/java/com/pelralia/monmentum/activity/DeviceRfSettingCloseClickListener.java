/*
 * A click on the close view finishes the RF device setting activity, with no result set.
 */
package com.pelralia.monmentum.activity;

import android.view.View;

class DeviceRfSettingCloseClickListener implements View.OnClickListener {
	
	final DeviceRfSettingActivity activity;
	
	DeviceRfSettingCloseClickListener(DeviceRfSettingActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
