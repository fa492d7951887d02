/*
 * A click raises the dimmer by one and sends the resulting progress; SeekBar clamps, so at its
 * maximum it stays there and the maximum is sent again.
 */
package com.pelralia.monmentum.activity;

import android.view.View;

class DeviceRoSettingIncreaseClickListener implements View.OnClickListener {
	
	final DeviceRoSettingActivity activity;
	
	DeviceRoSettingIncreaseClickListener(DeviceRoSettingActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dimmerSeekBar.setProgress(activity.dimmerSeekBar.getProgress() + 1);
		activity.sendDimmerValue(activity.dimmerSeekBar.getProgress());
	}

}
