package com.pelralia.monmentum.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds a row's time, icon, days and status views together with its owning DeviceScheduleAdapter.
 */
class TextImageTextHolder {

	TextView timeView;
	ImageView iconView;
	TextView daysView;
	TextView statusView;
	final DeviceScheduleAdapter owner;
	
	TextImageTextHolder(DeviceScheduleAdapter owner) {
		this.owner = owner;
	}
	
}
