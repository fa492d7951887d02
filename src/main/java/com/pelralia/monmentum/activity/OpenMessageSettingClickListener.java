/*
 * Click listener that opens MessageSettingActivity from MainActivity with an explicit, extra-free
 * intent; MainActivity is not finished, so going back returns to it.
 */
package com.pelralia.monmentum.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class OpenMessageSettingClickListener implements OnClickListener {
	
	final MainActivity activity;
	
	OpenMessageSettingClickListener(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
        activity.startActivity(new Intent(activity, MessageSettingActivity.class));
	}

}
