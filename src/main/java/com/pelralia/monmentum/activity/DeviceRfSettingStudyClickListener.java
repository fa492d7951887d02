/*
 * A click swaps the switch for its progress bar, sends the value, and arms the 65535 timeout that
 * DeviceRfSettingHandler cancels when a status reply arrives.
 */
package com.pelralia.monmentum.activity;

import android.view.View;

class DeviceRfSettingStudyClickListener implements View.OnClickListener {
	
	final DeviceRfSettingActivity activity;
	
	DeviceRfSettingStudyClickListener(DeviceRfSettingActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.switchButton.setVisibility(View.GONE);
		activity.progressBar.setVisibility(View.VISIBLE);
		activity.sendValue();
		
		// timeout after 5 seconds without a reply
		activity.replyHandler.sendEmptyMessageDelayed(65535, 5000);
	}

}
