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
		// Flips settingsExpanded, so the settings panel and the help icons are always shown opposite
		// each other, never both.
		activity.settingsExpanded = !activity.settingsExpanded;
        if (activity.settingsExpanded) {
        	activity.settingSpreadLayout.setVisibility(View.VISIBLE);
        	activity.helpIconLayout.setVisibility(View.GONE);
        } else {
        	activity.settingSpreadLayout.setVisibility(View.GONE);
        	activity.helpIconLayout.setVisibility(View.VISIBLE);
        }
	}

}
