/*
 * Drives a single study step against NetworkService while the screen is visible. It binds to the
 * service on each resume and unbinds on stop, first sending message 2 when a service Messenger is
 * available. Commands carry the registry device found by the "mac" extra and the "address_code"
 * extra. Replies go to replyHandler through replyMessenger. Every send quietly does nothing while
 * serviceMessenger is null. The back key returns RESULT_OK with has_single_study, which reports
 * whether any study command was attempted.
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
import android.widget.Button;
import android.widget.LinearLayout;

import com.pelralia.monmentum.R;
import com.pelralia.monmentum.domain.Device;
import com.pelralia.monmentum.engine.DeviceRegistry;
import com.pelralia.monmentum.service.NetworkService;

public class AddSceneDeviceStudyActivity extends Activity {
	
    private LinearLayout background = null;
	private Button studyButton;
	static final String TAG = AddSceneDeviceStudyActivity.class.getSimpleName();
	int deviceType;
	
	/**
	 * Set to true by sendStudyCommand and reported back to the caller on the back key.
	 */
	boolean hasSingleStudy = false;
	private Bundle extras;
	/**
	 * Null until the service connection supplies it; every send method checks it first.
	 */
	Messenger serviceMessenger;
	private Device device;
	private String macAddress;
	private String addressCode;
	private ProgressDialog progressDialog;
	   
	/**
	 * Receives both service replies and the delayed timeout messages posted by startStudy.
	 */
	final AddSceneDeviceStudyHandler replyHandler = new AddSceneDeviceStudyHandler(this);
	final Messenger replyMessenger = new Messenger(replyHandler);

	private final ServiceConnection serviceConnection = new AddSceneStudyConnection(this);
	
    /**
     * The flag is set before the null check, so the caller is told a study happened even if no
     * messenger was available to send the command.
     */
    void sendStudyCommand(int command) {
    	hasSingleStudy = true;
    	
    	DeviceRegistry registry = DeviceRegistry.getInstance();
    	device = registry.findDeviceByAddress(macAddress);
		if (serviceMessenger != null) {
			Bundle data = new Bundle();
			data.putParcelable("item", device);
			data.putString("addressCode", addressCode);
			Message msg = Message.obtain(null, command, data);
			msg.replyTo = replyMessenger;

			try {
				serviceMessenger.send(msg);
			} catch (RemoteException e) {
				// ignore it
			}
		}
	}
	
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_scene_device_study);
        initViews();
    }

    /**
     * The launching intent must carry extras; without them getExtras returns null and the first
     * getString throws a NullPointerException.
     */
    private void initViews(){
        extras = getIntent().getExtras();
        macAddress = extras.getString("mac");
        deviceType = extras.getInt("type");
        addressCode = extras.getString("address_code");
        
        studyButton = findViewById(R.id.btn_study);
        
        studyButton.setOnClickListener(new StudyDoneClickListener(this));
        
        background = findViewById(R.id.background);
        background.setOnClickListener(new CancelClickListener(this));
        // A click listener of its own on the panel keeps taps inside it from reaching the
        // background's cancel listener.
        findViewById(R.id.control_panel).setOnClickListener(new NoOpClickListener(this));
    }
    
    /**
     * Back always finishes with RESULT_OK, so the caller's result handling runs and reads
     * has_single_study. Other keys fall through to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean consume = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("has_single_study", hasSingleStudy);
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else {
			consume = super.onKeyDown(keyCode, event);
		}
		return consume;
	}
    
    @Override
	protected void onResume() {
		super.onResume();
		connectService();
	}
    
    /**
     * Bound on every resume and unbound in onStop, so each visible period has exactly one binding.
     */
    private void connectService() {
		Intent intent = new Intent(this, NetworkService.class);
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}
    
    private void disconnectService() {
		if (serviceMessenger != null) {
			try {
				// Message 2 is sent before unbinding, only when a messenger was obtained. The
				// unbind happens either way, as onResume bound.
				Message msg = Message.obtain(null, 2);
				msg.replyTo = replyMessenger;
				serviceMessenger.send(msg);
			} catch (RemoteException e) {
				// ignore it
			}
		}
        	
		unbindService(serviceConnection);
	}

	@Override
	protected void onStop() {
		disconnectService();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// A study still under way ends with the screen: no start is sent again, no timeout shown.
		replyHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	/**
	 * Sends the launch extras as the message object with code 4144. It then posts message 4369 to
	 * replyHandler after 10000 ms, but only when the send did not throw.
	 */
	final void startStudy(){
        if(serviceMessenger != null){
        	try {
    			Message msg = Message.obtain(null, 4144, extras);
    			serviceMessenger.send(msg);
    			// wait 10 seconds for its reply
        		replyHandler.sendEmptyMessageDelayed(4369, 10000L);
            } catch (RemoteException e) {
                // ignore it
            }        	
        }
        
    }
	
	protected void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Any earlier dialog is dismissed first, so only one stays on screen. The caller's handler
	 * receives message 65535 after 35000 ms, even if the dialog has already been dismissed by
	 * then.
	 */
	protected void showProgress(Handler timeoutHandler) {
		dismissProgress();

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.refresh_tip));
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();

        timeoutHandler.sendEmptyMessageDelayed(65535, 35000L);
	}
	
}
