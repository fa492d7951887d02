package com.pelralia.monmentum.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * A click only leaves edit mode; nothing is reloaded here.
 */
class RefreshClickListener implements OnClickListener {

	final MainActivity activity;
	
	RefreshClickListener(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.exitEditMode();
	}

}
