/*
 * Handles sign-in: attemptLogin validates the typed email and password, saves them to AppPrefs and
 * starts LoginTask on a new thread, handing it LoginHandler. If both stored values are present and
 * the network is available at creation, login starts on its own with no input. onLoginSuccess
 * loads DeviceRegistry data, starts the network and sync services unless the intent flags a
 * re-login, and opens MainActivity with that flag. The back key resets push registration and the
 * global login state, then posts LoginKillRunnable to run 100 ms later.
 */
package com.pelralia.monmentum.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.test.suitebuilder.annotation.Suppress;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelralia.droid.util.StringUtils;
import com.pelralia.droid.toast.CustomToast;
import com.pelralia.momentum.MyApplication;
import com.pelralia.monmentum.R;
import com.pelralia.monmentum.dao.DatabaseHelper;
import com.pelralia.monmentum.domain.AppSettings;
import com.pelralia.monmentum.engine.DeviceRegistry;
import com.pelralia.monmentum.engine.LoginTask;
import com.pelralia.monmentum.engine.SynchDownDataTask;
import com.pelralia.monmentum.network.NetUtil;
import com.pelralia.monmentum.service.NetworkService;
import com.pelralia.monmentum.service.SynchUpService;
import com.pelralia.monmentum.storage.AppPrefs;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushServiceV3;

@SuppressLint("Override")
public class LoginActivity extends Activity implements View.OnClickListener {
	
	private static final String TAG = LoginActivity.class.getSimpleName();
	
	private EditText emailEdit;
	private EditText passwordEdit;
	private Button loginButton;
	private TextView signupText;
	private TextView forgetPasswordText;
	
	private ProgressDialog progressDialog;
	
	/**
	 * Shared by LoginTask and SynchDownDataTask, which run on their own threads.
	 */
	private final Handler handler = new LoginHandler(this);
	
	private void bindViews(){
		emailEdit = findViewById(R.id.et_email);
		
		passwordEdit = findViewById(R.id.et_password);
		passwordEdit.setTypeface(Typeface.DEFAULT);
		
		loginButton = findViewById(R.id.btn_login);
		loginButton.setOnClickListener(this);
		signupText = findViewById(R.id.tv_signup);
		signupText.setOnClickListener(this);
		forgetPasswordText = findViewById(R.id.tv_forget_password);
		forgetPasswordText.setOnClickListener(this);
	}

	/**
	 * Auto-login needs both a stored username and a stored password; only the email is placed in
	 * the form.
	 */
	private void fillSavedAccount(){
		AppPrefs prefs = new AppPrefs(this);
		String username = prefs.getUsername();
		String password = prefs.getPassword();
		if(!StringUtils.isEmpty(username) && !StringUtils.isEmpty(password)){
			emailEdit.setText(username);
			startLoginTask();
		}
	}
	
	@Override
	public void onClick(View view){
		
		switch (view.getId()) {	
			case R.id.btn_login:
				attemptLogin();
				break;
			case R.id.tv_signup:
				Intent intentSign = new Intent(this, SignupActivity.class);
				startActivity(intentSign);
				break;
			case R.id.tv_forget_password:
				Intent intentForgetPassword = new Intent(this, ForgetPasswordActivity.class);
				startActivity(intentForgetPassword);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Checks run in this order: empty email, email format, empty password, length under 6. The
	 * first failure shows its toast and returns without saving. Both values are trimmed first, so
	 * " abc12 " is checked as "abc12" and fails on length (5 < 6).
	 */
	private void attemptLogin(){
		Resources res = getResources();
		String email = emailEdit.getText().toString().trim();
    	String password = passwordEdit.getText().toString().trim();
    	//check if email is valid
    	if(StringUtils.isEmpty(email)){
    		new CustomToast(this).show(res.getString(R.string.tip_no_email));
    		return;
    	}
    	if(!StringUtils.isEmail(email)){
    		new CustomToast(this).show(res.getString(R.string.tip_invalid_email));
    		return;
    	}
    	//check password
    	if(StringUtils.isEmpty(password)){
    		new CustomToast(this).show(res.getString(R.string.tip_no_password));
    		return;
    	}
    	if(password.length()<6){
    		new CustomToast(this).show(res.getString(R.string.tip_password_too_short));
    		return;
    	}
    	//save account
    	AppPrefs prefs = new AppPrefs(this);
    	prefs.setUsername(email);
    	prefs.setPassword(password);
    	startLoginTask();
	}
	
	private void showLoginProgress(){
        progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.tip_login_wait));
		progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
	}
	
	/**
	 * Returns true only when a visible dialog was actually dismissed; false when none was created
	 * or it is already hidden.
	 */
	final boolean dismissProgress(){
        boolean dismissed = false;
        if((progressDialog!=null)&&progressDialog.isShowing()){
            progressDialog.dismiss();
            dismissed = true;
        }
        return dismissed;
	}
	
	/**
	 * The progress dialog is shown before the worker thread starts.
	 */
	private void startLoginTask(){
		showLoginProgress();
		LoginTask task = new LoginTask(this, handler);
		Thread thread = new Thread(task);
		thread.start();
	}
	
	/**
	 * Uses the same handler as LoginTask.
	 */
	final void startAccountTask(){
		//下载新用户的登录信息
		SynchDownDataTask task = new SynchDownDataTask(this, handler);
    	Thread thread = new Thread(task);
    	thread.start();
	}
	
	/**
	 * The registry is loaded before MainActivity starts, because MainActivity's onResume reads
	 * devices and scenes from it.
	 */
	final void onLoginSuccess(){
		DeviceRegistry.getInstance().loadData();
		boolean reLogin = getIntent().getBooleanExtra("reLogin", false);
		// On a re-login the services are not started here, and the flag is passed on to
		// MainActivity.
		if(!reLogin){
			Intent networkServiceIntent = new Intent(this, NetworkService.class);
			startService(networkServiceIntent);
			Intent syncServiceIntent = new Intent(this, SynchUpService.class);
			startService(syncServiceIntent);
		}
		
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("reLogin", reLogin);
        startActivity(intent);
        finish();
	}
	
	/**
	 * Services are stopped and the database closed only when reLogin is set. The shared login
	 * state is always cleared, and the kill runnable is posted 100 ms later.
	 */
	private void clearSessionAndExit(){
		boolean reLogin = getIntent().getBooleanExtra("reLogin", false);
		if(reLogin){
			stopService(new Intent(this, SynchUpService.class));
			stopService(new Intent(this, NetworkService.class));
			DatabaseHelper.getInstance().closeDatabase();
		}
		AppSettings settings = AppSettings.getInstance();
		settings.loggedIn = false;
		settings.currentUser = null;
		MyApplication.getInstance().setFirstLaunch(true);
        
		Handler exitHandler = new Handler();
		exitHandler.postDelayed(new LoginKillRunnable(this), 100);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		bindViews();
		if(!NetUtil.isNetworkAvailable(this)){
        	//提示启用网络
        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.tip_enable_network));
            builder.setPositiveButton("OK", new LoginDialogListener(this));
            builder.create().show();
		}else{
			fillSavedAccount();
		}
	}	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	final void registerXgPush(){
		Context context = getApplicationContext();
		String username = emailEdit.getText().toString().trim();
		// Registers push under the trimmed email three times, each with a new callback, then
		// starts the push service.
		for(int i=0; i<3; i++){
			XGPushManager.registerPush(context, username, new PushRegisterCallback(this));
		}
		context.startService(new Intent(context, XGPushServiceV3.class));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// Drops the account-bound push registration and registers under "*" instead. It then
			// backs out, hides any progress dialog and clears the session. The key is reported as
			// handled.
			XGPushManager.unregisterPush(getApplicationContext());
			XGPushManager.registerPush(getApplicationContext(), "*");
			onBackPressed();
			dismissProgress();
			clearSessionAndExit();
		}else{
			result = super.onKeyDown(keyCode, event);
		}
	    return result;
	}
	
	@Suppress
	@Override
    protected void onResume() {
        super.onResume();
    }
	
	@Override
	protected void onStart(){
		super.onStart();
		// Permissions are checked only on API 23 and later. If any of the three is missing, all
		// three are requested together with request code 4098.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED
					|| ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.CAMERA)
					!= PackageManager.PERMISSION_GRANTED
					|| ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.READ_PHONE_STATE)
					!= PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(LoginActivity.this, new String[]{
						Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.CAMERA,
						Manifest.permission.READ_PHONE_STATE,
				}, 4098 );
			}
		}
	}
	

}
