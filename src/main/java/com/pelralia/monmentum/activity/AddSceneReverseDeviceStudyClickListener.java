/*
 * A click shows the activity's refresh progress bound to replyHandler and only then requests a
 * reverse study, so progress is already up before any reply.
 */
package com.pelralia.monmentum.activity;

import android.view.View;

class AddSceneReverseDeviceStudyClickListener implements View.OnClickListener {
	
	final AddSceneReverseDeviceStudyActivity activity;
	
	AddSceneReverseDeviceStudyClickListener(AddSceneReverseDeviceStudyActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showRefreshProgress(activity.replyHandler);
		activity.requestReverseStudy();
	}

}
