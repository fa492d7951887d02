/*
 * Forwards a message row's checkbox click to the adapter's item-checked listener, passing the
 * box's new checked state and the row position fixed when the listener was made.
 */
package com.pelralia.monmentum.adapter;

import android.view.View;
import android.widget.CheckBox;

class CheckBoxClickListener implements View.OnClickListener {

	final MessageListAdapter adapter;
	private final int position;
	
	CheckBoxClickListener(MessageListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		if(adapter.listener != null){
			adapter.listener.onCheckChanged(((CheckBox) v).isChecked(), position);
		}
	}

}
