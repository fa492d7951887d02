/*
 * Click listener that opens SettingActivity from MainActivity with an explicit intent carrying no
 * extras, leaving MainActivity on the back stack.
 */
package com.pelralia.monmentum.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class OpenSettingClickListener implements OnClickListener {
	
	final MainActivity activity;
	
	OpenSettingClickListener(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
        activity.startActivity(new Intent(activity, SettingActivity.class));
	}

}
