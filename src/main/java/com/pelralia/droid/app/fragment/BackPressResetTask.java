/*
 * Timer task that clears BackTwiceExitFragmentActivity.exitPending when it fires on the Timer's
 * thread, ending the window in which a second back press calls onSecondBack.
 */
package com.pelralia.droid.app.fragment;

import java.util.TimerTask;

/** 超时后重置等待再次按返回键的状态 */
class BackPressResetTask extends TimerTask {

	final BackTwiceExitFragmentActivity activity;

	BackPressResetTask(BackTwiceExitFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.exitPending = false;
	}

}
