package com.pelralia.monmentum.adapter;

import android.widget.TextView;

/**
 * Holds the hours, action and minutes text views together with the owning DeviceScheduleAdapter.
 */
class ThreeTextHolder {

	TextView hoursView;
	TextView actionView;
	TextView minutesView;
	final DeviceScheduleAdapter owner;
	
	ThreeTextHolder(DeviceScheduleAdapter owner) {
		this.owner = owner;
	}
	
}
