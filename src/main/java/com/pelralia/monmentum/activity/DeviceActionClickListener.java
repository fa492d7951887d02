/*
 * Click listener that calls toggle on MainActivity's dragLayout each time its view is clicked.
 */
package com.pelralia.monmentum.activity;

import android.view.View;
import android.view.View.OnClickListener;

class DeviceActionClickListener implements OnClickListener {
	
	final MainActivity activity;
	
	DeviceActionClickListener(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dragLayout.toggle();
	}

}
