/*
 * Click listener that finishes MeasureEditActivity without setting a result or saving any price
 * setting itself.
 */
package com.pelralia.monmentum.activity;

import android.view.View;
import android.view.View.OnClickListener;

class MeasureEditCloseClickListener implements OnClickListener {
	
	final MeasureEditActivity activity;
	
	MeasureEditCloseClickListener(MeasureEditActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
