/*
 * Click listener that finishes MessageSettingActivity and writes no settings of its own when
 * clicked.
 */
package com.pelralia.monmentum.activity;

import android.view.View;
import android.view.View.OnClickListener;

class MessageSettingCloseListener implements OnClickListener {
	
	final MessageSettingActivity activity;
	
	MessageSettingCloseListener(MessageSettingActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
