/*
 * Scrolls the today fragment's scroll view to a fixed x offset when run, keeping the vertical
 * offset at zero.
 */
package com.pelralia.monmentum.fragment;

class TodayScrollTask implements Runnable {

	final EnergyTodayFragment todayFragment;
	
	private final int scrollX;
	
	TodayScrollTask(EnergyTodayFragment todayFragment, int scrollX) {
		this.todayFragment = todayFragment;
		this.scrollX = scrollX;
	}
	
	@Override
	public void run() {
		todayFragment.scrollView.scrollTo(scrollX, 0);
	}
}
