package com.pelralia.monmentum.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holds a row's title, expand and add icons and container layout, plus the DeviceScheduleAdapter
 * that owns them.
 */
class TextTwoImageHolder {
	
	TextView titleView;
	ImageView expandIcon;
	ImageView addIcon;
	RelativeLayout container;
	final DeviceScheduleAdapter owner;
	
	TextTwoImageHolder(DeviceScheduleAdapter owner) {
		this.owner = owner;
	}
	
}
