/*
 * A click on the back view finishes the password change activity at once, setting no result and
 * sending no request.
 */
package com.pelralia.monmentum.activity;

import android.view.View;

class ChangePasswordBackClickListener implements View.OnClickListener {
	
	final ChangePasswordActivity activity;
	
	ChangePasswordBackClickListener(ChangePasswordActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
