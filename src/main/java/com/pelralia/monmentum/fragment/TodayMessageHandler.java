/*
 * Handles messages for the today fragment: code 12295 calls updateRealtimeValues on the handler's
 * thread, and every other code is ignored.
 */
package com.pelralia.monmentum.fragment;

import android.os.Handler;
import android.os.Message;

class TodayMessageHandler extends Handler {

	final EnergyTodayFragment todayFragment;
	
	TodayMessageHandler(EnergyTodayFragment todayFragment) {
		this.todayFragment = todayFragment;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
        case 12295:
        	todayFragment.updateRealtimeValues();
            break;
        default:
            break;
		}
	}
}
