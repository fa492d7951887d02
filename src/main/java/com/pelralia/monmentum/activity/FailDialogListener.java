/*
 * Handles the fail button of the study-done dialog by finishing the study activity with RESULT_OK.
 */
package com.pelralia.monmentum.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class FailDialogListener implements DialogInterface.OnClickListener {
	final StudyDoneClickListener parent;

	FailDialogListener(StudyDoneClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.putExtra("has_single_study", false);
		// isFinish false lets the caller tell this answer apart from the success button, which
		// sends true.
		intent.putExtra("isFinish", false);
		parent.activity.setResult(Activity.RESULT_OK, intent);
		parent.activity.finish();
	}
}
