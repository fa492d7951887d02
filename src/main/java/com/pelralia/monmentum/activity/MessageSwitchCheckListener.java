/*
 * Applies the message-receive switch: stores the new value on MessageSettingActivity and in its
 * settings, and when receiving is turned off also forces voice and vibration off in the buttons,
 * the settings and the activity flags.
 */
package com.pelralia.monmentum.activity;

import android.annotation.SuppressLint;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.pelralia.monmentum.R;

class MessageSwitchCheckListener implements OnCheckedChangeListener {
	
	final MessageSettingActivity activity;
	
	MessageSwitchCheckListener(MessageSettingActivity activity){
		this.activity = activity;
	}

	@SuppressLint ("NewApi")
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.receiveEnabled = isChecked;
		activity.settings.setReceive(isChecked);
        // Turning receiving off also persists voice and shake as off. Turning it on restores
        // neither.
        if(!isChecked){
        	// View.setBackground needs API 16; the NewApi suppression on this method keeps lint
        	// from flagging it.
        	activity.voiceButton.setBackground(activity.resources.getDrawable(R.drawable.button_off));
        	activity.shakeButton.setBackground(activity.resources.getDrawable(R.drawable.button_off));
        	activity.settings.setVoice(false);
        	activity.settings.setShake(false);
        	activity.voiceEnabled = false;
        	activity.shakeEnabled = false;
        }
	}

}
