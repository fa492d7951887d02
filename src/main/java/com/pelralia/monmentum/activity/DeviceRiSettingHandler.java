/*
 * Applies replies for the four-switch setting screen. A 12297 status reply dismisses progress and,
 * when its device matches the activity's rfDevice by address code and kind, reads keys 1 to 4 of
 * rfValues and sets each channel's switch image, visibility, wait bar and on flag. The channel
 * click listeners hide a switch behind its wait bar before sending, so this handler is what shows
 * it again.
 */
package com.pelralia.monmentum.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.pelralia.monmentum.R;
import com.pelralia.monmentum.domain.RFDevice;

import java.util.HashMap;

class DeviceRiSettingHandler extends Handler {
	
	final DeviceRiSettingActivity activity;
	
	DeviceRiSettingHandler(DeviceRiSettingActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg){
		
		switch(msg.what){
		case 12297: // device status reply
			// Progress is dismissed for every status reply, including one for another device.
			activity.dismissProgress();
			Bundle data = (Bundle)msg.obj;
			RFDevice rfDevice = data.getParcelable("rfDevice");
			// A reply with the same address but a different kind is ignored like any other
			// mismatch.
			if(rfDevice!=null && activity.rfDevice.getAddressCode().equals(rfDevice.getAddressCode()) && activity.rfDevice.getKind()==rfDevice.getKind()){
				HashMap<Integer, Integer> rfValues = (HashMap<Integer, Integer>)data.getSerializable("rfValues");
				// Keys 1 to 4 must all be in rfValues, since each value is unboxed to int; each
				// maps 0 to off and -1 to on, and any other value, e.g. 50, leaves that channel's
				// switch, wait bar and flag as they were.
				int channel1 = rfValues.get(1);
				int channel2 = rfValues.get(2);
				int channel3 = rfValues.get(3);
				int channel4 = rfValues.get(4);
				//First Channel
				if(channel1 == 0){
					activity.switch1Button.setBackgroundResource(R.drawable.power_off_big);
					activity.switch1Button.setVisibility(View.VISIBLE);
					activity.wait1Bar.setVisibility(View.GONE);
					// switch1On is what the channel 1 click listener sends next, so it must follow
					// the image shown.
					activity.switch1On = false;
				}
				else if(channel1 == -1){
					activity.switch1Button.setBackgroundResource(R.drawable.power_on_big);
					activity.switch1Button.setVisibility(View.VISIBLE);
					activity.wait1Bar.setVisibility(View.GONE);
					activity.switch1On = true;
				}
				//Second Channel
				if(channel2 == 0){
					// Channels 2 to 4 repeat channel 1's mapping with their own button, wait bar
					// and flag.
					activity.switch2Button.setBackgroundResource(R.drawable.power_off_big);
					activity.switch2Button.setVisibility(View.VISIBLE);
					activity.wait2Bar.setVisibility(View.GONE);
					activity.switch2On = false;
				}
				else if(channel2 == -1){
					activity.switch2Button.setBackgroundResource(R.drawable.power_on_big);
					activity.switch2Button.setVisibility(View.VISIBLE);
					activity.wait2Bar.setVisibility(View.GONE);
					activity.switch2On = true;
				}
				//Third Channel
				if(channel3 == 0){
					activity.switch3Button.setBackgroundResource(R.drawable.power_off_big);
					activity.switch3Button.setVisibility(View.VISIBLE);
					activity.wait3Bar.setVisibility(View.GONE);
					activity.switch3On = false;
				}
				else if(channel3 == -1){
					activity.switch3Button.setBackgroundResource(R.drawable.power_on_big);
					activity.switch3Button.setVisibility(View.VISIBLE);
					activity.wait3Bar.setVisibility(View.GONE);
					activity.switch3On = true;
				}
				//Fourth Channel
				if(channel4 == 0){
					activity.switch4Button.setBackgroundResource(R.drawable.power_off_big);
					activity.switch4Button.setVisibility(View.VISIBLE);
					activity.wait4Bar.setVisibility(View.GONE);
					activity.switch4On = false;
				}
				else if(channel4 == -1){
					activity.switch4Button.setBackgroundResource(R.drawable.power_on_big);
					activity.switch4Button.setVisibility(View.VISIBLE);
					activity.wait4Bar.setVisibility(View.GONE);
					activity.switch4On = true;
				}
			}
			break;
		case 65535: // timeout
			// On timeout the progress is dismissed and every channel's switch comes back from its
			// spinner, so a channel whose reply never came can be operated again.
			activity.dismissProgress();
			activity.switch1Button.setVisibility(View.VISIBLE);
			activity.wait1Bar.setVisibility(View.GONE);
			activity.switch2Button.setVisibility(View.VISIBLE);
			activity.wait2Bar.setVisibility(View.GONE);
			activity.switch3Button.setVisibility(View.VISIBLE);
			activity.wait3Bar.setVisibility(View.GONE);
			activity.switch4Button.setVisibility(View.VISIBLE);
			activity.wait4Bar.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
}
