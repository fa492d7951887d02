package com.pelralia.monmentum.adapter;

import android.widget.TextView;

/**
 * Holds a title and a subtitle text view with the owning DeviceScheduleAdapter.
 */
class TwoTextHolder {

	TextView titleView;
	TextView subtitleView;
	final DeviceScheduleAdapter owner;
	
	TwoTextHolder(DeviceScheduleAdapter owner) {
		this.owner = owner;
	}
	
}
