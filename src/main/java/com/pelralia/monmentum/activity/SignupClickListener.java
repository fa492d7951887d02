/*
 * Click listener that calls SignupActivity.attemptSignup each time the view it is attached to is
 * clicked.
 */
package com.pelralia.monmentum.activity;

import android.view.View;
import android.view.View.OnClickListener;

class SignupClickListener implements OnClickListener {
	
	final SignupActivity activity;
	
	SignupClickListener(SignupActivity activity){
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.attemptSignup();
	}

}
