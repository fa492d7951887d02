/*
 * Long-pressing any message enters selection mode: the delete bar, the item checkboxes and the
 * select-all box are shown, with select-all unchecked.
 */
package com.pelralia.monmentum.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;

class MessageListLongClickListener implements OnItemLongClickListener {
	
	final MessageListActivity activity;
	
	MessageListLongClickListener(MessageListActivity activity){
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		activity.deleteLayout.setVisibility(View.VISIBLE);
        activity.adapter.setCheckboxHidden(false);
        activity.selectAllBox.setVisibility(View.VISIBLE);
        activity.selectAllBox.setChecked(false);
        activity.selectMode = true;
        // Returning true marks the long press as handled, so no ordinary item click follows it.
        return true;
	}

}
