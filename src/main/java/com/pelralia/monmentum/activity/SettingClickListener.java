/*
 * Click listener that asks SettingActivity to show its logout dialog instead of logging out at
 * once.
 */
package com.pelralia.monmentum.activity;

import android.view.View;
import android.view.View.OnClickListener;

class SettingClickListener implements OnClickListener {
	
	final SettingActivity activity;
	
	SettingClickListener(SettingActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showLogoutDialog();
	}

}
