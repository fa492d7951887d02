/*
 * Dialog button listener that calls SettingActivity.logout on every click, ignoring which button
 * index is passed in.
 */
package com.pelralia.monmentum.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class SettingDialogConfirmListener implements OnClickListener {
	
	final SettingActivity activity;
	
	SettingDialogConfirmListener(SettingActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.logout();
	}

}
