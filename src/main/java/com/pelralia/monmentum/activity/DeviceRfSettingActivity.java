/*
 * Shows one RF device of a scene and sends status and on/off requests for it through
 * NetworkService. The SceneRfDevice comes from the rf_setting intent extra or from saved state
 * under srd. loadDevice turns it into a bare RFDevice plus the registry Device found by its MAC,
 * and sendValue and requestStatus send both as messages 4147 and 4146. onResume binds and reloads
 * the scene device from SceneRfDeviceDao to redraw the icon and name. onStop sends message 2 and
 * unbinds.
 */
package com.pelralia.monmentum.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelralia.monmentum.R;
import com.pelralia.monmentum.dao.SceneRfDeviceDao;
import com.pelralia.monmentum.domain.Device;
import com.pelralia.monmentum.domain.RFDevice;
import com.pelralia.monmentum.domain.SceneRfDevice;
import com.pelralia.monmentum.engine.DeviceRegistry;
import com.pelralia.monmentum.network.BitmapUtil;
import com.pelralia.monmentum.service.NetworkService;

public class DeviceRfSettingActivity extends Activity {
	
	/**
	 * Rebuilt by loadDevice; sent as the rfDevice parcel in both value and status requests.
	 */
	RFDevice rfDevice;
	private Device device;
	
	SceneRfDevice sceneDevice;

	Button switchButton;
	ProgressBar progressBar;
	
	private ImageView backView, iconView, editView;
	private TextView nameView;

	private ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_rf_setting);
		
		initViews();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if(savedInstanceState!=null){
			sceneDevice = savedInstanceState.getParcelable("srd");
			// Only sceneDevice is saved, so rfDevice and device are rebuilt from it here.
			loadDevice();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		connectService();
		refreshDeviceView();
	}
	
	@Override
	protected void onStop() {
		disconnectService();
		super.onStop();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(outState!=null){
			// Read back under the same srd key in onRestoreInstanceState.
			outState.putParcelable("srd", sceneDevice);
		}
	}
	
	/**
	 * Picks the value in sendValue: true sends 0 and false sends -1. It starts false and is not
	 * changed in this class.
	 */
	boolean powerOn = false;
	
	final DeviceRfSettingHandler replyHandler;
    final Messenger replyMessenger;
    Messenger serviceMessenger;
    private final ServiceConnection serviceConnection;

	public DeviceRfSettingActivity(){
		replyHandler = new DeviceRfSettingHandler(this);
		replyMessenger = new Messenger(replyHandler);
		serviceConnection = new DeviceRfSettingServiceConnection(this);
	}
	
	private void initViews() {

		switchButton = findViewById(R.id.btn_switch);
		// Starts hidden. dismissProgress is the only place here that shows it again, and it hides
		// progressBar at the same time.
		switchButton.setVisibility(View.GONE);
		switchButton.setOnClickListener(new DeviceRfSettingStudyClickListener(this));
		
		progressBar = findViewById(R.id.pb_wait);
				
		backView = findViewById(R.id.iv_back);
		iconView = findViewById(R.id.iv_icon);		
		nameView = findViewById(R.id.tv_name);		
		editView = findViewById(R.id.iv_edit);
		
		Intent intent = getIntent();
		sceneDevice = intent.getParcelableExtra("rf_setting");
		
		loadDevice();
		
		backView.setOnClickListener(new DeviceRfSettingCloseClickListener(this));
		editView.setOnClickListener(new DeviceRfSettingEditClickListener(this));
	}
	
	// sceneDevice should be set to not null before calling this method
	private void loadDevice(){
		
		// Builds a fresh RFDevice carrying only kind and address code. sendValue and requestStatus
		// dereference device, so the registry lookup must succeed by then.
		rfDevice = new RFDevice();
		rfDevice.setKind(sceneDevice.getType());
		rfDevice.setAddressCode(sceneDevice.getAddressCode());
		
		device = DeviceRegistry.getInstance().findDeviceByAddress(sceneDevice.getMacAddress());
		
	}
	
	final void sendValue(){
    	
    	Bundle bundle = new Bundle();
    	bundle.putString("mac", device.getMacAddress());
    	bundle.putParcelable("rfDevice", rfDevice);
    	// num is fixed at 1 here.
    	bundle.putInt("num", 1);
    	int value;
    	if(powerOn){
    		value = 0;
    	}
    	else{
    		value = -1;
    	}
    	bundle.putInt("value", value);
    	
    	Log.e("DeviceRfSettingActivity", "send value: "+value);
    	
    	// The send is skipped without notice while unbound, and no timeout is scheduled in this
    	// method.
    	if(serviceMessenger!=null){
    		try {
    			Message msg = Message.obtain(null, 4147, bundle);
				serviceMessenger.send(msg);
			} catch (RemoteException e) {
			}
    	}
    }
    
    private void disconnectService(){
    	if (serviceMessenger != null) { // already connected
    		try {
    			Message msg = Message.obtain(null, 2);
    			msg.replyTo = replyMessenger;
    			serviceMessenger.send(msg);
    		} catch (RemoteException e) {
    		}
    	}
    	unbindService(serviceConnection);
    }
    
    private void refreshDeviceView(){
		if(sceneDevice!=null){
			
			// reload the scene device
			SceneRfDeviceDao dao = new SceneRfDeviceDao();
			// Replaces sceneDevice with the stored row found by MAC, address code and scene id, so
			// values in the database since launch are what gets drawn. The next line needs the
			// lookup to return a device.
			sceneDevice = dao.findDevice(sceneDevice.getMacAddress(), sceneDevice.getAddressCode(), sceneDevice.getSceneId());
			
			Bitmap bitmap = BitmapUtil.loadBitmap(this, sceneDevice.getImageName());
			// The corner radius is one eighth of the bitmap width, for example 16 for a
			// 128-pixel-wide image.
			iconView.setImageBitmap(BitmapUtil.getRoundedCornerBitmap(bitmap, bitmap.getWidth()/8));
			nameView.setText(sceneDevice.getDeviceName());
		}
	}
    
    private void connectService(){
    	bindService(new Intent(this, NetworkService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }
    
    final void requestStatus(){
    	Bundle bundle = new Bundle();
    	bundle.putString("mac", device.getMacAddress());
    	bundle.putParcelable("rfDevice", rfDevice);
    	if(serviceMessenger!=null){
    		try {
    			Message msg = Message.obtain(null, 4146, bundle);
    			serviceMessenger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
    	}
    }
    
    protected void dismissProgress(){
    	if(progressDialog!=null && progressDialog.isShowing()){
    		progressDialog.dismiss();
    	}
    	// Besides closing the dialog, it hides the inline progress bar and reveals the switch
    	// button. showRefreshProgress calls it first, so the switch is visible under the new
    	// dialog.
    	progressBar.setVisibility(View.GONE);
    	switchButton.setVisibility(View.VISIBLE);
    }
    
    protected void showRefreshProgress(Handler handler) {
	    // cancel last progress
		dismissProgress();
	 	progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.refresh_tip));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // Message 65535 reaches the given handler 2,000 ms after the dialog is shown.
        handler.sendEmptyMessageDelayed(65535, 2000);
	}
}
