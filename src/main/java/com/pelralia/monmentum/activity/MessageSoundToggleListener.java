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
		// The flag flips on every click, but it is saved and redrawn only while voiceEnabled is
		// true.
		activity.shakeEnabled = !activity.shakeEnabled;
        if(activity.voiceEnabled){
        	activity.settings.setVoice(activity.shakeEnabled);
        	activity.voiceButton.setBackgroundResource(activity.shakeEnabled ? R.drawable.button_on : R.drawable.button_off);
        }
	}

}
