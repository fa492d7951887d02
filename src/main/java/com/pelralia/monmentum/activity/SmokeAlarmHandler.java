/*
 * Updates SmokeAlarmActivity's alarm image from the service's 12297 replies, and hides the
 * progress indicator for both 12297 and 65535.
 */
package com.pelralia.monmentum.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelralia.monmentum.R;
import com.pelralia.monmentum.domain.RFDevice;

import java.util.HashMap;

@SuppressLint ("HandlerLeak")
class SmokeAlarmHandler extends Handler {
	
	final SmokeAlarmActivity activity;
	
	SmokeAlarmHandler(SmokeAlarmActivity activity){
		this.activity = activity;
	}

	@Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 12297:
        	activity.hideProgress();
        	Bundle data = (Bundle)msg.obj;
			RFDevice dev = data.getParcelable("rfDevice");
			// Both the address code and the kind must match the activity's device; a null device
			// or any mismatch leaves the image as it is.
			if(dev!=null && activity.rfDevice.getAddressCode().equals(dev.getAddressCode()) && activity.rfDevice.getKind()==dev.getKind()){
				HashMap<Integer, Integer> rfValues = (HashMap<Integer, Integer>) data.getSerializable("rfValues");
				int value = rfValues.get(0);
				// The value under key 0 picks the image: 0 shows alarm_2, -1 shows alarm_or, and
				// any other value keeps the current image.
				if(value==0){
					activity.alarmImage.setBackgroundResource(R.drawable.alarm_2);
				}
				else if(value==-1){
					activity.alarmImage.setBackgroundResource(R.drawable.alarm_or);
				}
			}
        	break;
        case 65535:
        	activity.hideProgress();
        	break;
        default:
            break;
        }
    }

}
