/*
 * Negative-button handler for BackExitFragmentActivity's dialog; onClick is empty, so the dialog
 * closes and the activity keeps running.
 */
package com.pelralia.droid.app.fragment;

import android.content.DialogInterface;

class CancelClickListener implements
		DialogInterface.OnClickListener {
	
	final BackExitFragmentActivity activity;

	CancelClickListener(BackExitFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

}
