package com.pelralia.monmentum.activity;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

class MessageListSelectAllListener implements OnCheckedChangeListener {
	
	final MessageListActivity activity;
	
	MessageListSelectAllListener(MessageListActivity activity){
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking selects every item. Unchecking clears every item, unless keepCheckedStates is set;
		// then only one item changed, so the flag is reset and the states are kept.
		if(isChecked){
    		activity.keepCheckedStates = false;
    		for(int i=0; i<activity.checkedStates.size(); i++){
        		activity.checkedStates.set(i, true);
        	}
    	}
    	else{
    		if(activity.keepCheckedStates){
    			activity.keepCheckedStates = false;
    			return;
    		}
    		for(int i=0; i<activity.checkedStates.size(); i++){
        		activity.checkedStates.set(i, false);
        	}
    	}
    	// This is skipped on the keepCheckedStates return above.
    	activity.adapter.notifyDataSetChanged();
	}

}
