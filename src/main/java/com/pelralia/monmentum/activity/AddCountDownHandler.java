/*
 * Handler bound to an AddCountDownActivity whose handleMessage ignores every message it receives.
 */
package com.pelralia.monmentum.activity;

import android.os.Handler;
import android.os.Message;

class AddCountDownHandler extends Handler {
	
	final AddCountDownActivity activity;
	
	AddCountDownHandler(AddCountDownActivity activity){
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
    }

}
