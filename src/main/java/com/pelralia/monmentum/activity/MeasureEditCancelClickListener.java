package com.pelralia.monmentum.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Cancel closes the screen without saving prefs or setting a result.
 */
class MeasureEditCancelClickListener implements OnClickListener {
	
	final MeasureEditActivity activity;
	
	MeasureEditCancelClickListener(MeasureEditActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
