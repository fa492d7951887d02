package com.pelralia.monmentum.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.pelralia.monmentum.R;

class MessageVibrateToggleListener implements OnClickListener {
	
	final MessageSettingActivity activity;
	
	MessageVibrateToggleListener(MessageSettingActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// shakeEnabled flips even while receiving is off; it is only persisted and redrawn while
		// receiveEnabled is true.
		activity.shakeEnabled = !activity.shakeEnabled;
        if(activity.receiveEnabled){
        	activity.settings.setShake(activity.shakeEnabled);
        	activity.shakeButton.setBackgroundResource(activity.shakeEnabled ? R.drawable.button_on : R.drawable.button_off);
        }
	}

}
