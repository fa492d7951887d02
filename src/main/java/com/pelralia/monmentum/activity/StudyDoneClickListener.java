/*
 * When the study activity's deviceType is 1, 3 or 4, a click sends command 4119 twice and then
 * asks in a dialog whether the device was added. Any other type shows progress and starts a study.
 */
package com.pelralia.monmentum.activity;

import android.app.AlertDialog;
import android.view.View;

import com.pelralia.monmentum.R;

class StudyDoneClickListener implements View.OnClickListener {

	final AddSceneDeviceStudyActivity activity;

	StudyDoneClickListener(AddSceneDeviceStudyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.deviceType == 1 || activity.deviceType == 3 || activity.deviceType == 4) {
			int i=0;
			while(i<2){
				activity.sendStudyCommand(4119);
				i++;
			}
			// 判断是否是添加场景学习模块
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(R.string.whether_add_device)
					.setPositiveButton(R.string.success, new SuccessDialogListener(this))
			.setNegativeButton(R.string.fail, new FailDialogListener(this)).show();
			// Returning here keeps those three types from also starting a study below.
			return;
		}
		activity.showProgress(activity.replyHandler);
		activity.startStudy();
	}
}
