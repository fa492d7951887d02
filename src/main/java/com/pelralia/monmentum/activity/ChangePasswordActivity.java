/*
 * Collects the old, new and confirmation passwords, checks them in a fixed order, and starts a
 * ChangePasswordTask on a new thread with the new password and a handler. Each failed check shows
 * one toast and stops, so only the first problem is reported. A progress dialog is shown just
 * before the task starts. dismissProgress and showSuccessDialog are package-visible and are not
 * called within this class.
 */
package com.pelralia.monmentum.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.pelralia.droid.toast.CustomToast;
import com.pelralia.droid.util.StringUtils;
import com.pelralia.monmentum.R;
import com.pelralia.monmentum.engine.ChangePasswordTask;
import com.pelralia.monmentum.storage.AppPrefs;

public class ChangePasswordActivity extends Activity {
	
	private EditText oldPasswordEdit;
	EditText newPasswordEdit;
	private EditText confirmPasswordEdit;
	private Button confirmButton;
	private Button cancelButton;
	
	private ProgressDialog progressDialog;
	
	private RelativeLayout rootLayout;
	
	/**
	 * Created once in the constructor, so every task started here receives the same
	 * ChangePasswordHandler instance.
	 */
	private final Handler handler;
	
	public ChangePasswordActivity(){
		handler = new ChangePasswordHandler(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.change_password);
	    initViews();
	}
	
	private void initViews(){
		oldPasswordEdit = findViewById(R.id.et_old_password);
		newPasswordEdit = findViewById(R.id.et_password);
		confirmPasswordEdit = findViewById(R.id.et_password2);
		//密码输入框使用默认字体
		oldPasswordEdit.setTypeface(Typeface.DEFAULT);
		newPasswordEdit.setTypeface(Typeface.DEFAULT);
		confirmPasswordEdit.setTypeface(Typeface.DEFAULT);
		confirmButton = findViewById(R.id.btn_confirm);
		confirmButton.setOnClickListener(new ChangePasswordSubmitClickListener(this));
		cancelButton = findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(new ChangePasswordCloseClickListener(this));
		
		rootLayout = findViewById(R.id.rl_cp);
		rootLayout.setOnClickListener(new ChangePasswordBackClickListener(this));
	}
	
	final void submitPasswordChange(){
		Resources res = getResources();
		// Inputs are trimmed before the checks, so leading or trailing spaces neither count toward
		// the length nor reach the comparison or the task.
		String oldPassword = oldPasswordEdit.getText().toString().trim();
		String newPassword = newPasswordEdit.getText().toString().trim();
		String confirmPassword = confirmPasswordEdit.getText().toString().trim();
		if(StringUtils.isEmpty(oldPassword)){
			new CustomToast(this).show(res.getString(R.string.tip_no_password));
		}
		else if(oldPassword.length()<6){
			new CustomToast(this).show(res.getString(R.string.tip_password_too_short));
		}
		else if(StringUtils.isEmpty(newPassword)){
			new CustomToast(this).show(res.getString(R.string.tip_no_password));
		}
		else if(newPassword.length()<6){
			new CustomToast(this).show(res.getString(R.string.tip_password_too_short));
		}
		else if(StringUtils.isEmpty(confirmPassword)){
			new CustomToast(this).show(res.getString(R.string.tip_no_password));
		}
		else if(confirmPassword.length()<6){
			new CustomToast(this).show(res.getString(R.string.tip_password_too_short));
		}
		else{
			
			AppPrefs prefs = new AppPrefs(this);
			String password = prefs.getPassword();
			
			// The stored password is compared with StringUtils.encode of the entered text, so
			// AppPrefs holds the encoded form.
			if(!StringUtils.encode(oldPassword).equals(password)){
				new CustomToast(this).show(res.getString(R.string.tip_old_password_wrong));
			}
			else if(!newPassword.equals(confirmPassword)){
				new CustomToast(this).show(res.getString(R.string.tip_new_password_unmatch));
			}
			else{
				showProgress();
				ChangePasswordTask task = new ChangePasswordTask(this, handler, newPassword);
				// The task runs off the UI thread; the dialog shown just before stays up until
				// dismissProgress closes it.
				new Thread(task).start();
			}
		}
	}
	
	private void showProgress(){
		progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.tip_change_password_wait));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
	}
	
	final void dismissProgress(){
		if(progressDialog!=null && progressDialog.isShowing()){
		    progressDialog.dismiss();
		}
	}
	
	final void showSuccessDialog(){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.tip_change_password_success));
		// The OK action is delegated to ChangePasswordDialogOkListener, which is built with this
		// activity.
		builder.setPositiveButton("OK", new ChangePasswordDialogOkListener(this));
		builder.create().show();
	}
	
	public void goBack(View v){
		finish();
	}
}
