/*
 * Holds the child views of one DeviceAdapter row. They are looked up once on inflation and reused
 * through the view tag.
 */
package com.pelralia.monmentum.adapter;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class DeviceViewHolder {
	final DeviceAdapter owner;

	TextView nameText;
	TextView statusText;
	Button switchButton;
	ProgressBar progressBar;
	CheckBox deleteCheckBox;
	ImageView editIcon;
	FrameLayout onlineSwitchLayout;

	DeviceViewHolder(DeviceAdapter owner) {
		this.owner = owner;
	}
}
