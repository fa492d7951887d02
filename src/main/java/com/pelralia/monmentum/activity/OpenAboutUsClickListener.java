/*
 * Click listener that starts AboutUsActivity from MainActivity with an explicit intent carrying no
 * extras, leaving MainActivity on the back stack.
 */
package com.pelralia.monmentum.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class OpenAboutUsClickListener implements OnClickListener {
	
	final MainActivity activity;
	
	OpenAboutUsClickListener(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
        activity.startActivity(new Intent(activity, AboutUsActivity.class));
	}

}
