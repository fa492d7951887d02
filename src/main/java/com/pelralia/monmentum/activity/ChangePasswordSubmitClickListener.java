/*
 * A click on the submit view calls the activity's submitPasswordChange; the listener itself reads
 * no fields and runs no checks.
 */
package com.pelralia.monmentum.activity;

import android.view.View;

class ChangePasswordSubmitClickListener implements View.OnClickListener {
	
	final ChangePasswordActivity activity;
	
	ChangePasswordSubmitClickListener(ChangePasswordActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.submitPasswordChange();
	}

}
