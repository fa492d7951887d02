/*
 * Turns the back key into a confirm dialog for BuguActivity subclasses. The positive button's
 * ExitClickListener calls the subclass's onExitConfirmed, and the negative button's
 * CancelClickListener does nothing, so the dialog just closes.
 */
package com.pelralia.droid.app;

import android.app.AlertDialog;
import android.view.KeyEvent;

public abstract class BackExitActivity extends BuguActivity {
	
	protected abstract void onExitConfirmed();
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// Each back press builds and shows a new dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("\u93bb\u612e\u305a").setMessage("\u7ead\ue1bc\u757e\u7455\u4f80\ufffd\ufffd\u9351\u54c4\u60a7\u951b\ufffd");
			builder.setPositiveButton("\u7ead\ue1bc\u757e", new ExitClickListener(this));
			builder.setNegativeButton("\u9359\u6828\u79f7", new CancelClickListener(this));
			builder.create().show();
			// Returning true consumes the press, so the activity does not finish by default and
			// only onExitConfirmed decides what exiting means.
			return true;
		}
		// Other keys return false without calling super, so the Activity's default handling of
		// them is skipped.
		return false;
	}
	
}
