/*
 * Asks the server to reset a password for an email address. submit checks that the address is
 * non-empty and well formed, showing a toast when it is not. It then shows a progress dialog and
 * runs ForgetPasswordTask on a new thread with the handler and the email. hideProgress and
 * showSuccessDialog are package-visible, so same-package helpers such as the handler and dialog
 * listener can reach them.
 */
package com.pelralia.monmentum.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelralia.droid.util.StringUtils;
import com.pelralia.droid.toast.CustomToast;
import com.pelralia.monmentum.R;
import com.pelralia.monmentum.engine.ForgetPasswordTask;

public class ForgetPasswordActivity extends Activity {
	
	private EditText emailEdit;
	private Button confirmButton;
	
	private ProgressDialog progressDialog;
	
	/**
	 * Created with the activity and passed to every background task, so replies arrive on the
	 * thread that owns the activity.
	 */
	private final Handler handler = new ForgetPasswordHandler(this); 

	private void initViews() {
		emailEdit = findViewById(R.id.et_email);
		confirmButton = findViewById(R.id.btn_confirm);
		confirmButton.setOnClickListener(new ForgetPasswordSubmitListener(this));
	}
	
	/**
	 * Stops at the first failed check, so an empty field reports a missing email rather than an
	 * invalid one.
	 */
	final void submit() {
		Resources res = getResources();
		String email = emailEdit.getText().toString().trim();
		if(StringUtils.isEmpty(email)){
			new CustomToast(this).show(res.getString(R.string.tip_no_email));
			return;
		}
		if(!StringUtils.isEmail(email)){
			new CustomToast(this).show(res.getString(R.string.tip_invalid_email));
			return;
		}
		showProgress();
		Runnable task = new ForgetPasswordTask(handler, email);
		// Each submit starts a new thread and a new progress dialog; nothing stops a second
		// request while one is running.
		new Thread(task).start();
	}
	
	private void showProgress() {
		progressDialog = new ProgressDialog(this);
    	progressDialog.setMessage(getResources().getString(R.string.tip_forget_password_wait));
    	// Outside touches don't dismiss the dialog, so it stays until hideProgress closes it.
    	progressDialog.setCanceledOnTouchOutside(false);
    	progressDialog.show();
	}
	
	/**
	 * Safe to call when no dialog was ever shown or it is already closed.
	 */
	final void hideProgress() {
		if ( progressDialog != null ) {
			if ( progressDialog.isShowing() ) {
				progressDialog.dismiss();
			}
		}
	}
	
	final void showSuccessDialog() {
		// Skipped once the activity is finishing, since a dialog cannot be shown on a window that
		// is going away.
		if(isFinishing()) return;
		Resources res = getResources();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(res.getString(R.string.tip_forget_password_success));
		builder.setPositiveButton("OK", new ForgetPasswordDialogListener(this));
		builder.create().show();
		
	}
	
	public void goBack(View view) {
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_passwd);
		initViews();
	}
	
}
