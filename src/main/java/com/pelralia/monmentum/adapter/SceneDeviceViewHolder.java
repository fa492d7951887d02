/*
 * Holds the child views of one SceneDeviceAdapter row, looked up once and reused through the view
 * tag.
 */
package com.pelralia.monmentum.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

class SceneDeviceViewHolder {
	final SceneDeviceAdapter owner;

	ImageView bigIcon;
	ImageView icon;
	TextView nameText;
	ImageButton deleteButton;

	SceneDeviceViewHolder(SceneDeviceAdapter owner) {
		this.owner = owner;
	}
}
