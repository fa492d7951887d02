/*
 * Click listener that finishes SmokeAlarmActivity directly, with no result set and nothing sent to
 * the service.
 */
package com.pelralia.monmentum.activity;

import android.view.View;
import android.view.View.OnClickListener;

class SmokeAlarmCloseClickListener implements OnClickListener {
	
	final SmokeAlarmActivity activity;
	
	SmokeAlarmCloseClickListener(SmokeAlarmActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
