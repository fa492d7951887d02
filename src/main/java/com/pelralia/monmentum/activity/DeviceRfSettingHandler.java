/*
 * Applies replies for the RF setting screen: a 12297 status reply cancels the pending timeout and,
 * if it is for this screen's device, shows the power switch with its state read from key 1 of
 * rfValues, while 65535 only dismisses the progress dialog.
 */
package com.pelralia.monmentum.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.pelralia.monmentum.R;
import com.pelralia.monmentum.domain.RFDevice;

import java.util.HashMap;

class DeviceRfSettingHandler extends Handler {
	
	final DeviceRfSettingActivity activity;
	
	DeviceRfSettingHandler(DeviceRfSettingActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg){
		
		switch(msg.what){

		case 12297: // device status reply
			activity.dismissProgress();
			activity.replyHandler.removeMessages(65535);
			Bundle data = (Bundle)msg.obj;
			RFDevice rfDevice = data.getParcelable("rfDevice");
			// A reply counts only when both its address code and its kind equal the activity's
			// rfDevice; any other reply just dismisses progress.
			if(rfDevice!=null && activity.rfDevice.getAddressCode().equals(rfDevice.getAddressCode()) && activity.rfDevice.getKind()==rfDevice.getKind()){
				HashMap<Integer, Integer> rfValues = (HashMap<Integer, Integer>)data.getSerializable("rfValues");
				if(rfValues.get(1)!=null){
					int value = rfValues.get(1);
					activity.switchButton.setVisibility(View.VISIBLE);
					activity.progressBar.setVisibility(View.GONE);
					// Only -1 means on; e.g. 0 or 50 gives powerOn false and the power_off_big
					// image.
					activity.powerOn = (value==-1);
					activity.switchButton.setBackgroundResource(activity.powerOn ? R.drawable.power_on_big : R.drawable.power_off_big);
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
