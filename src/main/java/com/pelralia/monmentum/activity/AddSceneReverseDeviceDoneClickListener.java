/*
 * A click ends the reverse study screen with RESULT_OK and passes the activity's hasSingleStudy
 * flag back under the "has_single_study" extra.
 */
package com.pelralia.monmentum.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class AddSceneReverseDeviceDoneClickListener implements View.OnClickListener {
	
	final AddSceneReverseDeviceStudyActivity activity;
	
	AddSceneReverseDeviceDoneClickListener(AddSceneReverseDeviceStudyActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("has_single_study", activity.hasSingleStudy);
		// setResult comes before finish so the result is delivered.
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}

}
