/*
 * Handles service replies for PeopleInteractionSingleActivity: a 12297 reply carrying an RF device
 * and its values switches between the nobody and has-people labels, and a 65535 reply only hides
 * the progress indicator.
 */
package com.pelralia.monmentum.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.pelralia.monmentum.domain.RFDevice;

import java.util.HashMap;

@SuppressLint ("HandlerLeak")
class PeopleInteractionHandler extends Handler {

	final PeopleInteractionSingleActivity activity;
	
	PeopleInteractionHandler(PeopleInteractionSingleActivity activity){
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
        switch (msg.what) {
        case 12297:
        	activity.hideProgress();
        	Bundle data = (Bundle)msg.obj;
			RFDevice dev = data.getParcelable("rfDevice");
			// With no device in the reply, handling stops here for a device that is neither online
			// nor bound; in every other no-device case control reaches the else branch and logs a
			// mismatch.
			if(dev==null && !activity.device.isOnline() && !activity.device.isBound()){
				break;
			}
			//judge if match
			if(dev!=null && activity.rfDevice.getAddressCode().equals(dev.getAddressCode())){
				HashMap<Integer, Integer> rfValues = (HashMap<Integer, Integer>) data.getSerializable("rfValues");
				// rfValues must hold key 0, because unboxing a missing entry throws.
				int value = rfValues.get(0);
				Log.e("PeopleInteractionSingleActivity", "value ="+value);
				if(value==0){
					activity.hasPeopleText.setVisibility(View.GONE);
	       			activity.nobodyText.setVisibility(View.VISIBLE);
				}
				else if(value==-1){
					activity.nobodyText.setVisibility(View.GONE);
	       			activity.hasPeopleText.setVisibility(View.VISIBLE);
				}
			}
			else{
				Log.i("PeopleInteractionSingleActivity", "判断错误");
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
