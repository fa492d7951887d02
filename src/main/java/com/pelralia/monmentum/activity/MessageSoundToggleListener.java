package com.pelralia.monmentum.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.pelralia.monmentum.R;

class MessageSoundToggleListener implements OnClickListener {
	
	final MessageSettingActivity activity;
	
	MessageSoundToggleListener(MessageSettingActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The flag flips on every click, but it is saved and redrawn only while receiveEnabled is
		// true.
		activity.voiceEnabled = !activity.voiceEnabled;
        if(activity.receiveEnabled){
        	activity.settings.setVoice(activity.voiceEnabled);
        	activity.voiceButton.setBackgroundResource(activity.voiceEnabled ? R.drawable.button_on : R.drawable.button_off);
        }
	}

}
