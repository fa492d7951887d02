/*
 * Handles the success button of the study-done dialog by finishing the study activity with
 * RESULT_OK.
 */
package com.pelralia.monmentum.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class SuccessDialogListener implements DialogInterface.OnClickListener {
	final StudyDoneClickListener parent;

	SuccessDialogListener(StudyDoneClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The result carries hasSingleStudy and isFinish true.
		Intent intent = new Intent();
		// Takes the activity's current hasSingleStudy flag, unlike the fail button, which always
		// sends false.
		intent.putExtra("has_single_study", parent.activity.hasSingleStudy);
		intent.putExtra("isFinish", true);
		parent.activity.setResult(Activity.RESULT_OK, intent);
		parent.activity.finish();
	}
}
