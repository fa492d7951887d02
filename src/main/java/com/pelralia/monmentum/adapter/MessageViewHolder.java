/*
 * Caches a message row's four views so MessageListAdapter skips repeated findViewById calls when a
 * row is recycled.
 */
package com.pelralia.monmentum.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class MessageViewHolder {

	final MessageListAdapter owner;
	TextView nameView;
	TextView timeView;
	CheckBox deleteBox;
	ImageView notificationIcon;
	
	MessageViewHolder(MessageListAdapter owner) {
		this.owner = owner;
	}
	
}
