/*
 * Timer task that calls the today fragment's requestStatus on the timer thread each time it fires.
 */
package com.pelralia.monmentum.fragment;

import java.util.TimerTask;

class TodayRefreshTask extends TimerTask {

	final EnergyTodayFragment todayFragment;
	
	TodayRefreshTask(EnergyTodayFragment todayFragment) {
		this.todayFragment = todayFragment;
	}

	@Override
	public void run() {
		todayFragment.requestStatus();
	}
}
