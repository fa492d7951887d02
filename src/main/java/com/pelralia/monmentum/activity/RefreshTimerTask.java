/*
 * Timer task that hides MessageListActivity's progress indicator when run, on the Timer's own
 * thread.
 */
package com.pelralia.monmentum.activity;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask {
	
	final MessageListActivity activity;
	
	RefreshTimerTask(MessageListActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.hideProgress();
	}

}
