/*
 * Asks MessageListActivity to confirm deleting the adapter's selected messages, or shows a long
 * toast saying nothing is selected.
 */
package com.pelralia.monmentum.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.pelralia.monmentum.R;

import java.util.List;

class MessageListDeleteClickListener implements OnClickListener {
	
	final MessageListActivity activity;
	
	MessageListDeleteClickListener(MessageListActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		List items = activity.adapter.getSelectedMessages();
        // A null and an empty selection are both treated as nothing selected, so confirmDelete
        // never receives an empty list.
        if(items == null || items.isEmpty()){
        	String tip = activity.getResources().getString(R.string.tip_nothing_selected);
        	Toast.makeText(activity, tip, Toast.LENGTH_LONG).show();
        }
        else{
        	activity.confirmDelete(items);
        }
	}

}
