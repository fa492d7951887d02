/*
 * A click shows the progress bar, logs the click time in seconds, sends the power command and arms
 * a 65535 timeout on activity.handler; DeviceRoSettingHandler cancels it and hides the bar when a
 * status reply arrives.
 */
package com.pelralia.monmentum.activity;

import android.util.Log;
import android.view.View;

class DeviceRoSettingStudyClickListener implements View.OnClickListener {
	
	final DeviceRoSettingActivity activity;
	
	DeviceRoSettingStudyClickListener(DeviceRoSettingActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.progressBar.setVisibility(View.VISIBLE);
		Log.e("DeviceRoSettingActivity", "onclick time: "+(System.currentTimeMillis()/1000));
		activity.sendPowerCommand();
		// timeout after 3 seconds without a reply
		activity.handler.sendEmptyMessageDelayed(65535, 3000);
	}

}
