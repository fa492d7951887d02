/*
 * A click listener for the study screen that does nothing and only holds the activity.
 */
package com.pelralia.monmentum.activity;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {

	final AddSceneDeviceStudyActivity activity;

	NoOpClickListener(AddSceneDeviceStudyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
	}

}
