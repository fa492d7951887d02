/*
 * Closes the study screen on a click and returns RESULT_OK with has_single_study set to false, so
 * the caller learns that no single study was added.
 */
package com.pelralia.monmentum.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final AddSceneDeviceStudyActivity activity;

	CancelClickListener(AddSceneDeviceStudyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("has_single_study", false);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
