/*
 * Positive-button handler for BackExitActivity's dialog. It forwards the click to onExitConfirmed
 * so the subclass decides how to exit, and it ignores the dialog and button arguments.
 */
package com.pelralia.droid.app;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
	
	final BackExitActivity activity;
	
	ExitClickListener(BackExitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.onExitConfirmed();
	}

}
