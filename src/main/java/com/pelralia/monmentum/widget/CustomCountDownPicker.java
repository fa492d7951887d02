package com.pelralia.monmentum.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TimePicker;

/**
 * Picks a countdown length in hours (0-23) and minutes, so it always counts in 24-hour mode.
 */
public class CustomCountDownPicker extends TimePicker {

	public CustomCountDownPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setIs24HourView(true);
	}
}
