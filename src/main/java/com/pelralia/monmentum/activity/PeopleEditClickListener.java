package com.pelralia.monmentum.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class PeopleEditClickListener implements OnClickListener {
	
	final PeopleInteractionSingleActivity activity;
	
	PeopleEditClickListener(PeopleInteractionSingleActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Passes the scene device and its type to the edit screen. sceneDevice must be non-null,
		// or getDeviceKind throws.
		Intent intent=new Intent(activity, EditDeviceActivity.class);
      	intent.putExtra("device", activity.sceneDevice);
  		intent.putExtra("deviceType",activity.sceneDevice.getDeviceKind());
  		activity.startActivity(intent);
	}

}
