/*
 * Pressing the dialog button this listener is attached to finishes the password change activity;
 * the dialog and which arguments go unused.
 */
package com.pelralia.monmentum.activity;

import android.content.DialogInterface;

class ChangePasswordDialogOkListener implements DialogInterface.OnClickListener {
	
	final ChangePasswordActivity activity;
	
	ChangePasswordDialogOkListener(ChangePasswordActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

}
