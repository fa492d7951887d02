/*
 * Turns the outcome of a password change into UI: 4369 stores the new password locally and shows
 * the success dialog, while 8738 and 0 show a failure toast; each of these three cases first
 * dismisses the progress dialog.
 */
package com.pelralia.monmentum.activity;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelralia.monmentum.R;
import com.pelralia.monmentum.storage.AppPrefs;

class ChangePasswordHandler extends Handler {
	
	final ChangePasswordActivity activity;
	
	ChangePasswordHandler(ChangePasswordActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg){
		switch(msg.what){
		case 4369: // password changed
			activity.dismissProgress();
			AppPrefs appPrefs = new AppPrefs(activity);
			// The password is read again from the edit field and trimmed, so input " abc " is
			// saved as "abc"; it is stored only once code 4369 arrives.
			appPrefs.setPassword(activity.newPasswordEdit.getText().toString().trim());
			activity.showSuccessDialog();
			break;
		case 8738: // password change rejected
			activity.dismissProgress();
			Resources res = activity.getResources();
			String tip = res.getString(R.string.tip_change_password_fail);
			Toast.makeText(activity, tip, Toast.LENGTH_LONG).show();
			break;
		case 0: // server not reachable
			activity.dismissProgress();
			Resources res2 = activity.getResources();
			String tip2 = res2.getString(R.string.tip_connect_server_fail);
			Toast.makeText(activity, tip2, Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}
	
}
