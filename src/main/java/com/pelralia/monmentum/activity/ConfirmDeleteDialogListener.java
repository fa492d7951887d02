/*
 * On confirmation, deletes each given Message2 through a new MessageDao, removes the messages from
 * the activity's adapter, refreshes the list and leaves selection mode.
 */
package com.pelralia.monmentum.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.pelralia.monmentum.dao.MessageDao;
import com.pelralia.monmentum.domain.Message2;

import java.util.List;

class ConfirmDeleteDialogListener implements OnClickListener {
	
	final MessageListActivity activity;
	private final List items;
	
	ConfirmDeleteDialogListener(MessageListActivity activity, List items){
		this.activity = activity;
		this.items = items;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
        //delete 
        for(int i=0; i<items.size(); i++){
        	// Every element of items must be a Message2, or the cast throws before the adapter is
        	// updated.
        	new MessageDao().deleteMessage((Message2)items.get(i));
        }
        activity.adapter.removeMessages(items);
        activity.adapter.notifyDataSetChanged();
        activity.cancelSelection();
	}

}
