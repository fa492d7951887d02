/*
 * Shows the start menu, where tapping the smart home label opens LoginActivity. Back must be
 * pressed twice within 2000 ms to leave. The first press shows an exit tip and records the time. A
 * second press in time schedules ForgetPasswordKillRunnable for 1500 ms later and performs the
 * normal back action.
 */
package com.pelralia.monmentum.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelralia.monmentum.R;

public class IcomenActivity extends Activity implements View.OnClickListener{
	
	private TextView smartHomeText;
	
	/**
	 * Starts at 0, so the first back press is always far more than 2000 ms after it and only shows
	 * the tip.
	 */
	private long lastBackTime = 0;
	
	private void initViews() {
		smartHomeText = findViewById(R.id.tv_smart_home);
	}
	
	private void bindListeners(){
		smartHomeText.setOnClickListener(this);
	}
	
	private void exitLater(){
		// The handler is bound to the main thread's looper, so the runnable runs there after the
		// delay.
		Handler logoutHandler = new Handler();
		Runnable runnable = new  ForgetPasswordKillRunnable(this);
		logoutHandler.postDelayed(runnable, 1500);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_smart_home:
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ico_main_menu);
		initViews();
		bindListeners();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: a press at 10000 ms shows the tip; one at 11500 ms (1500 apart) exits; one
			// at 12500 ms (2500 apart) shows the tip again.
			if (System.currentTimeMillis() - lastBackTime > 2000) {
				Resources res = getResources();
				Toast.makeText(IcomenActivity.this, res.getString(R.string.tip_exit), Toast.LENGTH_SHORT).show();		
				lastBackTime = System.currentTimeMillis();
			} else {
				exitLater();
				this.onBackPressed();
			}
			// Back is marked handled in both branches, so the default back action runs only
			// through the explicit onBackPressed call.
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

}
