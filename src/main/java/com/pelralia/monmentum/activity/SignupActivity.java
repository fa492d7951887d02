/*
 * Collects an email and password, checks them locally, and then runs SignUpTask on a new thread
 * while a progress dialog is shown. The task gets handler, a SignupHandler built with this
 * activity, to report back on. The show-password box switches the field's input type between
 * masked and visible.
 */
package com.pelralia.monmentum.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.pelralia.droid.toast.CustomToast;
import com.pelralia.droid.util.StringUtils;
import com.pelralia.monmentum.R;
import com.pelralia.monmentum.engine.SignUpTask;

public class SignupActivity extends Activity {
	
	private EditText emailField, passwordField;

	private CheckBox showPasswordBox;

	private Button signupButton;
	
	private ProgressDialog progressDialog;
	
	private final Handler handler = new SignupHandler(this);

	private void initViews() {
		emailField = findViewById(R.id.et_email);
		passwordField = findViewById(R.id.et_password);
		// Password input types switch the field to a monospace font, and DEFAULT keeps it looking
		// the same as the email field.
		passwordField.setTypeface(Typeface.DEFAULT);

		showPasswordBox = findViewById(R.id.cb_show_password);
		showPasswordBox.setOnCheckedChangeListener(new SignupCheckedListener(this));

		signupButton = findViewById(R.id.btn_signup);
		signupButton.setOnClickListener(new SignupClickListener(this));
	}
	
	final void setPasswordVisible(boolean visible) {
		if(visible) {
			// The visible-password variation with the text class shows the characters, while the
			// other branch masks them.
			passwordField.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
		} else {
			passwordField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		}
		// Set again because changing the input type brings the monospace font back.
		passwordField.setTypeface(Typeface.DEFAULT);
		Editable etext = passwordField.getText();  
		// Puts the cursor back at the end of the text after the input type change.
		Selection.setSelection(etext, etext.length());  
	}
	
	final void attemptSignup() {
		Resources res = getResources();
		// Both values are trimmed, so spaces around the password are not part of it and do not
		// count toward its length.
		String username = emailField.getText().toString().trim();
		String password = passwordField.getText().toString().trim();
		// The checks run in order and only the first failure is shown: empty email, invalid email,
		// empty password, then fewer than six characters. For example, "abc12" passes the first
		// three and fails the length check.
		if (StringUtils.isEmpty(username)) {
			CustomToast toast = new CustomToast(this);
			toast.show(res.getString(R.string.tip_no_email));
		} else if (!StringUtils.isEmail(username)) {
			CustomToast toast = new CustomToast(this);
			toast.show(res.getString(R.string.tip_invalid_email));
		} else if (StringUtils.isEmpty(password)) {
			CustomToast toast = new CustomToast(this);
			toast.show(res.getString(R.string.tip_no_password));
		}else if (password.length()<6) {
			CustomToast toast = new CustomToast(this);
			toast.show(res.getString(R.string.tip_password_too_short));
		}else {
			showProgress();
			// The password is passed through StringUtils.encode before the task receives it, and
			// the task runs off the UI thread.
			SignUpTask task = new SignUpTask(handler, username, StringUtils.encode(password));
			(new Thread(task)).start();
		}
	}
	
	private void showProgress() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.tip_signup_wait));
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}
	
	final void hideProgress() {
		if (progressDialog!=null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	final void showSuccessDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.tip_signup_success));
		builder.setPositiveButton("OK", new SignupDialogDismissListener(this));
		builder.create().show();
	}
	
	/**
	 * Same signature as an XML onClick handler, so a layout can close the screen with it.
	 */
	public void goBack(View view) {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signup);
		initViews();
	}
}
