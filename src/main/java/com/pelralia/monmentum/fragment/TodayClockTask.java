/*
 * Timer task that calls the today fragment's loadData on the timer thread each time it fires.
 */
package com.pelralia.monmentum.fragment;

import java.util.TimerTask;

class TodayClockTask extends TimerTask {

	final EnergyTodayFragment todayFragment;
	
	TodayClockTask(EnergyTodayFragment todayFragment) {
		this.todayFragment = todayFragment;
	}

	@Override
	public void run() {
		todayFragment.loadData();
	}
}
