/*
 * Handler tied to the timer switch activity; its handleMessage is empty, so every message it
 * receives is ignored.
 */
package com.pelralia.monmentum.activity;

import android.os.Handler;
import android.os.Message;

class AddTimerSwitchHandler extends Handler {
	
	final AddTimerSwitchActivity activity;
	
	AddTimerSwitchHandler(AddTimerSwitchActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg){
		
	}
	
}
