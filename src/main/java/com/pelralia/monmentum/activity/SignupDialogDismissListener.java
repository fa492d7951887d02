/*
 * Dialog button listener that finishes SignupActivity on any button click, closing the signup
 * screen once the dialog is answered.
 */
package com.pelralia.monmentum.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class SignupDialogDismissListener implements OnClickListener {
	
	final SignupActivity activity;
	
	SignupDialogDismissListener(SignupActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

}
