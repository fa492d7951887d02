/*
 * Shows a scene RF device with four switch buttons, each paired with a progress bar, and sends
 * per-channel on/off and status requests through NetworkService. The SceneRfDevice comes from the
 * ri_setting extra or from saved state under srd. loadDevice builds a bare RFDevice and looks up
 * the Device by MAC in DeviceRegistry. Each button has its own listener class built with this
 * activity. sendSwitchValue sends message 4147 with a channel number and value, and requestStatus
 * sends 4146. onResume binds and reloads the scene device from SceneRfDeviceDao; onStop sends
 * message 2 and unbinds.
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

public class DeviceRiSettingActivity extends Activity {
	
	RFDevice rfDevice;
	private Device device;
	
	SceneRfDevice sceneDevice;

	/**
	 * Buttons and bars pair by index: channel n uses switchN and waitN.
	 */
	Button switch1Button, switch2Button, switch3Button, switch4Button;
	ProgressBar wait1Bar, wait2Bar, wait3Bar, wait4Bar;
	
	private ImageView backView, iconView, editView;
	private TextView iconNameView, nameView;
	
	private ProgressDialog progressDialog;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_ri_setting);
		
		initViews();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if(savedInstanceState!=null){
			sceneDevice = savedInstanceState.getParcelable("srd");
			// rfDevice and device are not saved, so they are rebuilt from the restored
			// sceneDevice.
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
			outState.putParcelable("srd", sceneDevice);
		}
	}
	
	/**
	 * One on/off state per channel, all false at start.
	 */
	boolean switch1On = false, switch2On = false, switch3On = false, switch4On = false;
	
	final DeviceRiSettingHandler replyHandler;
    final Messenger replyMessenger;
    Messenger serviceMessenger;
    private final ServiceConnection serviceConnection;
	
	public DeviceRiSettingActivity(){
		replyHandler = new DeviceRiSettingHandler(this);
		replyMessenger = new Messenger(replyHandler);
		serviceConnection = new DeviceRiSettingServiceConnection(this);
	}
	
	private void initViews() {
		
		switch1Button = findViewById(R.id.btn_switch1);
		wait1Bar = findViewById(R.id.pb_wait1);

		switch2Button = findViewById(R.id.btn_switch2);
		wait2Bar = findViewById(R.id.pb_wait2);
		
		switch3Button = findViewById(R.id.btn_switch3);
		wait3Bar = findViewById(R.id.pb_wait3);
		
		switch4Button = findViewById(R.id.btn_switch4);
		wait4Bar = findViewById(R.id.pb_wait4);
		
		backView = findViewById(R.id.iv_back);
		iconView = findViewById(R.id.iv_icon);
		iconNameView = findViewById(R.id.tv_icon_name);
		nameView = findViewById(R.id.tv_name);
		
		editView = findViewById(R.id.iv_edit);
		
		Intent intent = getIntent();
		sceneDevice = intent.getParcelableExtra("ri_setting");
		
		loadDevice();
			
		switch1Button.setOnClickListener(new DeviceRiSettingChannel1ClickListener(this));		
		switch2Button.setOnClickListener(new DeviceRiSettingChannel2ClickListener(this));		
		switch3Button.setOnClickListener(new DeviceRiSettingChannel3ClickListener(this));	
		switch4Button.setOnClickListener(new DeviceRiSettingChannel4ClickListener(this));
		
		backView.setOnClickListener(new DeviceRiSettingCloseClickListener(this));
		editView.setOnClickListener(new DeviceRiSettingEditClickListener(this));
	}
	
	// sceneDevice should be set to not null before calling this method
	private void loadDevice(){
		
		// Only kind and address code are copied into the new RFDevice. device must be found in the
		// registry, because sendSwitchValue and requestStatus read its MAC.
		rfDevice = new RFDevice();
		rfDevice.setKind(sceneDevice.getType());
		rfDevice.setAddressCode(sceneDevice.getAddressCode());
		
		device = DeviceRegistry.getInstance().findDeviceByAddress(sceneDevice.getMacAddress());
		
	}
	
	/**
	 * num is sent as given. powerOn true sends value 0 and false sends -1; for example, (3, true)
	 * sends num 3 with value 0. Nothing is sent while unbound. Without a reply, the timeout 5
	 * seconds later shows the switch again.
	 */
	final void sendSwitchValue(int num, boolean powerOn){
    	
    	Bundle bundle = new Bundle();
    	bundle.putString("mac", device.getMacAddress());
    	bundle.putParcelable("rfDevice", rfDevice);
    	bundle.putInt("num", num);
    	int value;
    	if(powerOn){
    		value = 0;
    	}
    	else{
    		value = -1;
    	}
    	bundle.putInt("value", value);
    	
    	if(serviceMessenger!=null){
    		try {
    			Message msg = Message.obtain(null, 4147, bundle);
				serviceMessenger.send(msg);
				
			} catch (RemoteException e) {
			}
    	}
    	// Scheduled even when serviceMessenger is null or the send threw, so message 65535 always
    	// reaches replyHandler 5,000 ms after each call.
    	replyHandler.sendEmptyMessageDelayed(65535, 5000);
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
    	// Unbinds whether or not the send succeeded.
    	unbindService(serviceConnection);
    }
    
    private void refreshDeviceView(){
		if(sceneDevice!=null){
			
			// reload the scene device
			SceneRfDeviceDao dao = new SceneRfDeviceDao();
			// Replaces sceneDevice with the stored row found by MAC, address code and scene id;
			// the lines below need that lookup to return a device.
			sceneDevice = dao.findDevice(sceneDevice.getMacAddress(), sceneDevice.getAddressCode(), sceneDevice.getSceneId());
			
			Bitmap bitmap = BitmapUtil.loadBitmap(this, sceneDevice.getImageName());
			// The corner radius is one eighth of the bitmap width, for example 16 for a
			// 128-pixel-wide image.
			iconView.setImageBitmap(BitmapUtil.getRoundedCornerBitmap(bitmap, bitmap.getWidth()/8));
			// The icon label is cleared, and only nameView shows the device name.
			iconNameView.setText("");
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
    	// The status request is dropped without notice while unbound, and no timeout is armed for
    	// it.
    	if(serviceMessenger!=null){
    		try {
    			Message msg = Message.obtain(null, 4146, bundle);
    			serviceMessenger.send(msg);
			} catch (RemoteException e) {
			}
    	}
    }
    
    /**
     * Only the dialog is closed; the four wait bars and switch buttons are not touched here.
     */
    protected void dismissProgress(){
    	if(progressDialog!=null && progressDialog.isShowing()){
    		progressDialog.dismiss();
    	}
    }
    
    protected void showRefreshProgress(Handler handler) {
	    // cancel last progress
		dismissProgress();
	 	progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.refresh_tip));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // This is the same code that sendSwitchValue schedules, so replyHandler gets 65535 both
        // after a refresh and after a switch send.
        handler.sendEmptyMessageDelayed(65535, 2000);
	}
}
