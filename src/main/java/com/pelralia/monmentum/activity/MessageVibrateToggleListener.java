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
	public void onClick(View arg0) {
		// receiveEnabled flips even while voice is off; it is only persisted and redrawn while
		// voiceEnabled is true.
		activity.receiveEnabled = !activity.receiveEnabled;
        if(activity.voiceEnabled){
        	activity.settings.setShake(activity.receiveEnabled);
        	activity.shakeButton.setBackgroundResource(activity.receiveEnabled ? R.drawable.button_on : R.drawable.button_off);
        }
	}

}
