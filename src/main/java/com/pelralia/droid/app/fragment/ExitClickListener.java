/*
 * Positive-button handler for BackExitFragmentActivity's dialog. It passes the click to
 * onExitConfirmed so the subclass chooses how to exit, and it ignores both the dialog and the
 * button index.
 */
package com.pelralia.droid.app.fragment;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
	
	final BackExitFragmentActivity activity;
	
	ExitClickListener(BackExitFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.onExitConfirmed();
	}

}
