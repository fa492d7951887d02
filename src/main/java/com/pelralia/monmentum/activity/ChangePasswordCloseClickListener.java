/*
 * A click on the close view finishes the password change activity, with no result set and nothing
 * saved.
 */
package com.pelralia.monmentum.activity;

import android.view.View;

class ChangePasswordCloseClickListener implements View.OnClickListener {
	
	final ChangePasswordActivity activity;
	
	ChangePasswordCloseClickListener(ChangePasswordActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
