/*
 * Click listener that finishes PeopleInteractionSingleActivity directly, setting no result and
 * sending nothing to the bound service.
 */
package com.pelralia.monmentum.activity;

import android.view.View;
import android.view.View.OnClickListener;

class PeopleCloseClickListener implements OnClickListener {
	
	final PeopleInteractionSingleActivity activity;
	
	PeopleCloseClickListener(PeopleInteractionSingleActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
