/*
 * Click listener that calls MessageListActivity.goBack every time the control it is attached to is
 * clicked.
 */
package com.pelralia.monmentum.activity;

import android.view.View;
import android.view.View.OnClickListener;

class MessageListBackClickListener implements OnClickListener {
	
	final MessageListActivity activity;
	
	MessageListBackClickListener(MessageListActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.goBack();
	}

}
