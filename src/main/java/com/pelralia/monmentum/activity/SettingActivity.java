/*
 * Shows the stored username, opens the change-password screen, and logs out after a confirmation
 * dialog. logout sets the app's first-launch flag, clears the stored username and password, and
 * unregisters push. It then starts LoginActivity with reLogin set to true and finishes this
 * screen.
 */
package com.pelralia.monmentum.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelralia.momentum.MyApplication;
import com.pelralia.monmentum.R;
import com.pelralia.monmentum.storage.AppPrefs;
import com.tencent.android.tpush.XGPushManager;

/*
 * 设置邮箱，修改密码，注销
 */
public class SettingActivity extends Activity {

	private void initViews() {
		AppPrefs pref = new AppPrefs(this);
		TextView emailField = findViewById(R.id.tv_email);
		emailField.setText(pref.getUsername());

		Button changePasswordButton = findViewById(R.id.btn_change_password);
		changePasswordButton.setOnClickListener(new OpenChangePasswordClickListener(this));
		Button logoutButton = findViewById(R.id.btn_logout);
		logoutButton.setOnClickListener(new SettingClickListener(this));
	}
	
	final void showLogoutDialog() {
		Resources res = getResources();
		String confirm = res.getString(R.string.confirm);
		String cancel = res.getString(R.string.cancel);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.tip_logout));
		builder.setPositiveButton(confirm, new SettingDialogConfirmListener(this));
		// A null listener means cancel only closes the dialog.
		builder.setNegativeButton(cancel, null);
		builder.create().show();
		
	}
	
	final void logout() {
		MyApplication.getInstance().setFirstLaunch(true);
		AppPrefs pref = new AppPrefs(this);
		
		pref.clearUsername();
		pref.clearPassword();
		//退出push服务
		XGPushManager.unregisterPush(getApplicationContext());
		
		Intent intent = new Intent(this, LoginActivity.class);
		// NEW_TASK with CLEAR_TOP closes the activities above an existing LoginActivity in its
		// task, so the logged-in screens are not left on top of it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("reLogin", true);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Public and taking a View, which is the signature Android needs for an android:onClick
	 * handler declared in XML.
	 */
	public void goBack(View view) {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		initViews();
	}
}
