/*
 * Turns signup outcome messages into UI on SignupActivity: 4369 shows the success dialog, 8738 a
 * signup-failure toast, and 0 a server-connection-failure toast.
 */
package com.pelralia.monmentum.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelralia.monmentum.R;

@SuppressLint ("HandlerLeak")
class SignupHandler extends Handler {

	final SignupActivity activity;
	
	SignupHandler(SignupActivity activity){
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		String tip;
		switch (msg.what) {
		case 4369:
			activity.hideProgress();
			activity.showSuccessDialog();
			break;
		case 8738:
			activity.hideProgress();
			tip = activity.getResources().getString(R.string.tip_signup_fail);
			Toast.makeText(activity, tip, Toast.LENGTH_LONG).show();
			break;
		case 0:
			activity.hideProgress();
			tip = activity.getResources().getString(R.string.tip_connect_server_fail);
			Toast.makeText(activity, tip, Toast.LENGTH_LONG).show();
			break;
		// Each known code hides the progress indicator first; any other code is ignored and leaves
		// the indicator showing.
		default:
			break;
		}
	}

}
