/*
 * Dialog button listener that makes MessageListActivity cancel its current message selection on
 * every click, whichever button was pressed.
 */
package com.pelralia.monmentum.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class CancelDialogListener implements OnClickListener {
	
	final MessageListActivity activity;
	
	CancelDialogListener(MessageListActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		//cancel select
        activity.cancelSelection();
	}

}
