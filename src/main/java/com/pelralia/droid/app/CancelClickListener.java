/*
 * Negative-button handler for BackExitActivity's dialog; onClick is empty, so the dialog closes
 * and the activity stays as it is.
 */
package com.pelralia.droid.app;

import android.content.DialogInterface;

class CancelClickListener implements
		DialogInterface.OnClickListener {
	
	final BackExitActivity activity;

	CancelClickListener(BackExitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

}
