/*
 * Scrolls the month fragment's scroll view horizontally to a fixed x offset when run, keeping the
 * vertical offset at zero.
 */
package com.pelralia.monmentum.fragment;

class EnergyMonthScrollTask implements Runnable {

	final EnergyMonthFragment monthFragment;
	
	private final int scrollX;
	
	EnergyMonthScrollTask(EnergyMonthFragment monthFragment, int scrollX) {
		this.monthFragment = monthFragment;
		this.scrollX = scrollX;
	}
	
	@Override
	public void run() {
		monthFragment.scrollView.scrollTo(scrollX, 0);
	}
}
