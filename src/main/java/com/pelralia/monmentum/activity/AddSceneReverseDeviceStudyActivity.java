/*
 * Runs a screen that, while bound to NetworkService, sends a study request built from the
 * launching intent's extras and gives a boolean back to its caller when the back key is pressed.
 * The constructor wraps a reply handler in a Messenger, and an instance initializer creates the
 * service connection. onResume binds; onStop sends message 2 carrying the reply messenger and then
 * unbinds. Clicks on the button, background and control panel go to listener objects built with
 * this activity. requestReverseStudy sends only when serviceMessenger is non-null, and then arms
 * message 4097 on the reply handler.
 */
package com.pelralia.monmentum.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pelralia.monmentum.R;
import com.pelralia.monmentum.service.NetworkService;

/**
 * Reverse device study screen; returns "has_single_study" to the caller when closed with the back key.
 */
public class AddSceneReverseDeviceStudyActivity extends Activity {
	
	/**
	 * Extras of the launching intent. initViews reads them, and requestReverseStudy forwards the
	 * same Bundle as the payload of message 4144.
	 */
	private Bundle intentExtras;
	private ProgressDialog progressDialog;
	
	int studyType;
	
	private LinearLayout reverseDeviceLayout = null;
	private Button reverseStudyButton;
	
	/**
	 * Reported to the caller under has_single_study. initViews resets it to false on each
	 * creation, so a back press reports false unless another object changes it.
	 */
	boolean hasSingleStudy = false;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_scene_reverse_device_study);
		initViews();
	}
	
    /**
     * Not assigned anywhere in this class, so it stays null until set from outside. Every send
     * here checks it first, so requests made before binding completes are dropped without notice.
     */
    Messenger serviceMessenger;  
    final Messenger replyMessenger;
    final AddSceneReverseDeviceStudyHandler replyHandler;
    
    static final String TAG = AddSceneReverseDeviceStudyActivity.class.getSimpleName();
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Only the back key is consumed. The result Intent is set before finish() so the caller
    	// receives RESULT_OK with the flag; other keys go to the default handling.
    	if(keyCode == KeyEvent.KEYCODE_BACK){
    		// return the study result to the caller
      		Intent intent = new Intent();
      		intent.putExtra("has_single_study", hasSingleStudy);
      		this.setResult(RESULT_OK, intent);
      		finish();
    		return true;
    	}
    	else{
    		return super.onKeyDown(keyCode, event);
    	}
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	connectService();
    }
    
    @Override
    protected void onStop() {
    	disconnectService();
    	super.onStop();
    }
    
    public AddSceneReverseDeviceStudyActivity(){
    	replyHandler = new AddSceneReverseDeviceStudyHandler(this);
    	replyMessenger = new Messenger(replyHandler);
    }
        
    private final ServiceConnection serviceConnection;
    
    { 
    	// An instance initializer runs before the constructor body, so the connection exists
    	// before onResume can bind with it.
    	serviceConnection = new AddSceneReverseDeviceServiceConnection(this);
    }
    
    final void requestReverseStudy(){
    	if(serviceMessenger!=null){
    		try{
    			Message msg = Message.obtain(null, 4144, intentExtras);
    			serviceMessenger.send(msg);
    			// Queued only after a successful send, because a RemoteException skips this line.
    			// 10*1000 is 10,000 ms.
    			replyHandler.sendEmptyMessageDelayed(4097, 10*1000);
    		}catch (RemoteException e) {
    		}
    	}
    }
    
    private void initViews(){
    	
    	hasSingleStudy = false;
    	
    	intentExtras = getIntent().getExtras();
    	// getInt returns 0 when 'type' is absent; a launch whose intent carries no extras leaves
    	// intentExtras null and fails here.
    	studyType = intentExtras.getInt("type");
    	
    	reverseStudyButton = findViewById(R.id.btn_reverse_study);
    	reverseStudyButton.setOnClickListener(new AddSceneReverseDeviceStudyClickListener(this));
    	
    	reverseDeviceLayout = findViewById(R.id.reverse_device_backgroud);
    	reverseDeviceLayout.setOnClickListener(new AddSceneReverseDeviceDoneClickListener(this));
    	
    	View controlPanel = findViewById(R.id.control_panel);
    	controlPanel.setOnClickListener(new AddSceneReverseDeviceEmptyClickListener(this));
    }
    
    private void connectService(){
    	bindService(new Intent(this, NetworkService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }
    
    private void disconnectService(){
    	// Message 2 goes out only once the connection has supplied serviceMessenger, before
    	// unbinding, while the channel still exists.
    	if (serviceMessenger != null) { 
    		try {
    			Message msg = Message.obtain(null, 2);
    			msg.replyTo = replyMessenger;
    			serviceMessenger.send(msg);
    		} catch (RemoteException e) {
    		}
    	}
    	// Unbinding runs whether or not the send succeeded, pairing with the bind made in
    	// onResume.
    	unbindService(serviceConnection);
    }
    
    protected void showRefreshProgress(Handler handler) {
	    // cancel last progress
		dismissProgress();
	 	progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.refresh_tip));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // Message 65535 reaches the given handler 35,000 ms after the dialog is shown; touching
        // outside does not dismiss the dialog.
        handler.sendEmptyMessageDelayed(65535, 35000);
	}
	
	protected void dismissProgress() {
		if(progressDialog!=null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}
    
}
