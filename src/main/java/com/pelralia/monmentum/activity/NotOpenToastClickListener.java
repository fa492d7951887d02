/*
 * Each click shows a short toast on MainActivity with the R.string.not_open_function text and does
 * nothing else.
 */
package com.pelralia.monmentum.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.pelralia.monmentum.R;

class NotOpenToastClickListener implements OnClickListener {
	
	final MainActivity activity;
	
	NotOpenToastClickListener(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Toast.makeText(activity, 
    			R.string.not_open_function, 
    			Toast.LENGTH_SHORT).show();
	}

}
