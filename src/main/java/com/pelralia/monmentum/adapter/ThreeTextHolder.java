package com.pelralia.monmentum.adapter;

import android.widget.TextView;

/**
 * Holds a row's looked-up views, tied to the adapter that created it.
 */
class ThreeTextHolder {

	TextView titleView;
	TextView timeView;
	TextView detailView;
	final DeviceScheduleAdapter owner;
	
	ThreeTextHolder(DeviceScheduleAdapter owner) {
		this.owner = owner;
	}
	
}
