/*
 * Giving a view this listener makes it clickable, so it absorbs taps, while onClick leaves
 * everything unchanged.
 */
package com.pelralia.monmentum.activity;

import android.view.View;

/**
 * 消费点击事件，不做任何处理
 */
class AddSceneReverseDeviceEmptyClickListener implements View.OnClickListener {
	
	final AddSceneReverseDeviceStudyActivity activity;
	
	AddSceneReverseDeviceEmptyClickListener(AddSceneReverseDeviceStudyActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		
	}

}
