/*
 * Click listener that opens ChangePasswordActivity from SettingActivity with an explicit,
 * extra-free intent; SettingActivity is not finished, so going back returns to it.
 */
package com.pelralia.monmentum.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class OpenChangePasswordClickListener implements OnClickListener {
	
	final SettingActivity activity;
	
	OpenChangePasswordClickListener(SettingActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
        activity.startActivity(new Intent(activity, ChangePasswordActivity.class));
	}

}
