/*
 * A click lowers the dimmer by one and sends the resulting progress; SeekBar clamps, so at 0 it
 * stays 0 and 0 is sent again.
 */
package com.pelralia.monmentum.activity;

import android.view.View;

class DeviceRoSettingDecreaseClickListener implements View.OnClickListener {
	
	final DeviceRoSettingActivity activity;
	
	DeviceRoSettingDecreaseClickListener(DeviceRoSettingActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dimmerSeekBar.setProgress(activity.dimmerSeekBar.getProgress() - 1);
		activity.sendDimmerValue(activity.dimmerSeekBar.getProgress());
	}

}
