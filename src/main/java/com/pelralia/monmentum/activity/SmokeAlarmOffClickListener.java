/*
 * Click listener that asks SmokeAlarmActivity to send alarm value -1, the value the handler draws
 * with alarm_or.
 */
package com.pelralia.monmentum.activity;

import android.view.View;
import android.view.View.OnClickListener;

class SmokeAlarmOffClickListener implements OnClickListener {
	
	final SmokeAlarmActivity activity;
	
	SmokeAlarmOffClickListener(SmokeAlarmActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.sendAlarmValue(-1);
	}

}
