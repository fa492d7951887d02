/*
 * Scrolls the year fragment's horizontal graph view to a fixed x offset when run, keeping the
 * vertical offset at zero.
 */
package com.pelralia.monmentum.fragment;

class EnergyYearScrollTask implements Runnable {

	final EnergyYearFragment yearFragment;
	
	private final int scrollX;
	
	EnergyYearScrollTask(EnergyYearFragment yearFragment, int scrollX) {
		this.yearFragment = yearFragment;
		this.scrollX = scrollX;
	}
	
	@Override
	public void run() {
		yearFragment.horizontalScroll.scrollTo(scrollX, 0);
	}
}
