/*
 * Click listener that asks SmokeAlarmActivity to send alarm value 0, the value the handler draws
 * with alarm_2.
 */
package com.pelralia.monmentum.activity;

import android.view.View;
import android.view.View.OnClickListener;

class SmokeAlarmOnClickListener implements OnClickListener {
	
	final SmokeAlarmActivity activity;
	
	SmokeAlarmOnClickListener(SmokeAlarmActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.sendAlarmValue(0);
	}

}
