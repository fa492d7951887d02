/*
 * Routes a click to a DeviceScheduleAdapter handler picked by the action code: 0 calls onAddTimer,
 * 1 onAddCountDown and 2 onAddAntiThief; any other code is ignored.
 */
package com.pelralia.monmentum.adapter;

import android.view.View;

class ItemClickListener implements View.OnClickListener {

	final DeviceScheduleAdapter adapter;
	private final int action;
	
	ItemClickListener(DeviceScheduleAdapter adapter, int action) {
		this.adapter = adapter;
		this.action = action;
	}
	
	@Override
	public void onClick(View v) {
		if(action == 0) {
			adapter.onAddTimer(v);
		}
		else if(action == 1) {
			adapter.onAddCountDown(v);
		}
		else if(action == 2) {
			adapter.onAddAntiThief(v);
		}
	}

}
