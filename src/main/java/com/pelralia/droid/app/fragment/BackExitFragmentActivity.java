/*
 * Same back-key confirm dialog as BackExitActivity, but for BuguFragmentActivity subclasses. It is
 * wired to this package's ExitClickListener, which calls onExitConfirmed, and CancelClickListener,
 * which does nothing.
 */
package com.pelralia.droid.app.fragment;

import android.app.AlertDialog;
import android.view.KeyEvent;

/**
 * 退出点击back键，提示是否退出，确定后执行该类的onExitConfirmed方法
 */
public abstract class BackExitFragmentActivity extends BuguFragmentActivity {
	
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
			// Returning true consumes the press, so the activity does not finish by default; only
			// onExitConfirmed acts on exit.
			return true;
		}
		// Other keys return false without calling super, so the default handling of them is
		// skipped.
		return false;
	}
	
}
