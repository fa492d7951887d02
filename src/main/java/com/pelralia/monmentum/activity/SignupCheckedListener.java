/*
 * Check-change listener that passes the new checked state straight to
 * SignupActivity.setPasswordVisible on every change, checked as true and unchecked as false.
 */
package com.pelralia.monmentum.activity;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

class SignupCheckedListener implements OnCheckedChangeListener {
	
	final SignupActivity activity;
	
	SignupCheckedListener(SignupActivity activity){
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.setPasswordVisible(isChecked);
	}

}
