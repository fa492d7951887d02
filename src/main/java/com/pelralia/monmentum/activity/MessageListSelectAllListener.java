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
		// Checking selects every item. Unchecking clears every item, unless refreshing is set;
		// then only one item changed, so the flag is reset and the states are kept.
		if(isChecked){
    		activity.refreshing = false;
    		for(int i=0; i<activity.checkedStates.size(); i++){
        		activity.checkedStates.set(i, true);
        	}
    	}
    	else{
    		if(activity.refreshing){
    			activity.refreshing = false;
    			return;
    		}
    		for(int i=0; i<activity.checkedStates.size(); i++){
        		activity.checkedStates.set(i, false);
        	}
    	}
    	// This is skipped on the refreshing return above.
    	activity.adapter.notifyDataSetChanged();
	}

}
