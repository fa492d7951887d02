/*
 * Records one item's checked state in the activity and keeps the select-all box in step with the
 * whole list.
 */
package com.pelralia.monmentum.activity;

import com.pelralia.monmentum.widget.OnItemCheckedListener;

class MessageListItemCheckListener implements OnItemCheckedListener {
	
	final MessageListActivity activity;
	
	MessageListItemCheckListener(MessageListActivity activity){
		this.activity = activity;
	}

	@Override
	public void onCheckChanged(boolean isChecked, int position) {
		activity.checkedStates.set(position, isChecked);
        activity.adapter.notifyDataSetChanged();
        if(activity.isAllChecked(activity.checkedStates)){
        	activity.selectAllBox.setChecked(true);
        }
        else{
        	// Set before unchecking the box so a select-all listener reading keepCheckedStates
        	// keeps the other items' states instead of clearing them all.
        	activity.keepCheckedStates = true;
        	activity.selectAllBox.setChecked(false);
        }
        activity.adapter.notifyDataSetChanged();
	}

}
