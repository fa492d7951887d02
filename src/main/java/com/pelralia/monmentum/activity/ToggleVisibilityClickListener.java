package com.pelralia.monmentum.activity;

import android.view.View;
import android.view.View.OnClickListener;

class ToggleVisibilityClickListener implements OnClickListener {
	
	final MainActivity activity;
	
	ToggleVisibilityClickListener(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Flips delete mode, so the settings panel and the help icons are always shown opposite
		// each other, never both.
		activity.deleting = !activity.deleting;
        if (activity.deleting) {
        	activity.settingSpreadLayout.setVisibility(View.VISIBLE);
        	activity.helpIconLayout.setVisibility(View.GONE);
        } else {
        	activity.settingSpreadLayout.setVisibility(View.GONE);
        	activity.helpIconLayout.setVisibility(View.VISIBLE);
        }
	}

}
