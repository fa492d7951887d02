/*
 * Applies replies for the dimmer setting screen. A 12297 status reply dismisses progress, cancels
 * the pending timeout on activity.handler and hides the progress bar; then, for a reply matching
 * the activity's rfDevice by address code and kind, it sets the switch and dimmer from key 0 of
 * rfValues. A 65535 timeout only dismisses progress.
 */
package com.pelralia.monmentum.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.pelralia.monmentum.R;
import com.pelralia.monmentum.domain.RFDevice;

import java.util.HashMap;

class DeviceRoSettingHandler extends Handler {
	
	final DeviceRoSettingActivity activity;
	
	DeviceRoSettingHandler(DeviceRoSettingActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg){
		switch(msg.what){
		case 12297: // device status reply
			activity.dismissProgress();
			activity.handler.removeMessages(65535);
			activity.progressBar.setVisibility(View.GONE);
			// The reply time in whole seconds pairs with the click time logged when the power
			// command is sent.
			Log.e("DeviceRoSettingActivity", "return time: "+(System.currentTimeMillis()/1000));
			Bundle data = (Bundle)msg.obj;
			RFDevice rfDevice = data.getParcelable("rfDevice");
			if(rfDevice!=null && activity.rfDevice.getAddressCode().equals(rfDevice.getAddressCode()) && activity.rfDevice.getKind()==rfDevice.getKind()){
				HashMap<Integer, Integer> rfValues = (HashMap<Integer, Integer>)data.getSerializable("rfValues");
				// Key 0 must be present since it is unboxed; 0 means off with the bar at 0, -1
				// means on with the bar at its maximum, and any other value means on with the bar
				// at that value, e.g. 40 puts the bar at 40.
				int value = rfValues.get(0);
				Log.i("DeviceRoSettingActivity", "value "+value);
				if(value == 0){
					activity.switchButton.setBackgroundResource(R.drawable.power_off_big);
					activity.switchButton.setVisibility(View.VISIBLE);
					activity.powerOn = false;
					activity.dimmerSeekBar.setProgress(value);
				}
				else if(value == -1){
					activity.switchButton.setBackgroundResource(R.drawable.power_on_big);
					activity.switchButton.setVisibility(View.VISIBLE);
					activity.powerOn = true;
					activity.dimmerSeekBar.setProgress(activity.dimmerSeekBar.getMax());
				}
				else{
					activity.switchButton.setBackgroundResource(R.drawable.power_on_big);
					activity.switchButton.setVisibility(View.VISIBLE);
					activity.powerOn = true;
					activity.dimmerSeekBar.setProgress(value);
				}
			}
			break;
		case 65535: // timeout
			activity.dismissProgress();
			break;
		default:
			break;
		}
	}
	
}
