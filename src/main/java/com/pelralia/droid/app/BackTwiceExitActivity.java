/*
 * Calls the subclass's onSecondBack only for a back press made within two seconds of an earlier
 * one. The first press sets exitPending, shows a toast and schedules a BackPressResetTask on
 * exitTimer, which clears the flag after 2000 ms. onDestroy cancels the timer so no reset runs
 * after the activity is gone.
 */
package com.pelralia.droid.app;

import android.view.KeyEvent;
import android.widget.Toast;

import com.pelralia.droid.toast.CustomToast;

import java.util.Timer;

public abstract class BackTwiceExitActivity extends BuguActivity {
	
	boolean exitPending = false;
	private Timer exitTimer = new Timer();
	private BackPressResetTask exitTask;
	
	protected abstract void onSecondBack();
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(!exitPending) {
				exitPending = true;
				// The cast requires the app's Application to be BuguApplication or a subclass,
				// else it throws ClassCastException.
				if(((BuguApplication)getApplicationContext()).getUseCustomToast()) {
					CustomToast.makeToast(this, "\u9350\u5d86\u5bdc\u6d93\ufffd\u5a06\uffe0\ufffd\ufffd\u9351\u54c4\u7c32\u9422\ufffd", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "\u9350\u5d86\u5bdc\u6d93\ufffd\u5a06\uffe0\ufffd\ufffd\u9351\u54c4\u7c32\u9422\ufffd", Toast.LENGTH_SHORT).show();
				}
				// Cancelling the previous task first keeps at most one reset scheduled.
				if(exitTask != null) {
					exitTask.cancel();
				}
				exitTask = new BackPressResetTask(this);
				// Example: a first press at t=0 schedules a reset at t=2000 ms. A press at 1500 ms
				// calls onSecondBack, while a press at 2500 ms finds the flag cleared and shows
				// the toast again.
				exitTimer.schedule(exitTask, 2000);
			} else {
				// exitPending stays true until the timer fires, so every further press inside the
				// window calls onSecondBack again.
				onSecondBack();
			}
			return true;
		}
		return false;
	}
	
	@Override
	protected void onDestroy() {
		// Timer.cancel stops its thread and drops the pending reset; scheduling on it after this
		// would throw IllegalStateException.
		exitTimer.cancel();
		super.onDestroy();
	}
	
}
