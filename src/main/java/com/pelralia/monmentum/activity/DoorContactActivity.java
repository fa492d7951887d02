/*
 * Shows a door contact RF device that is reached through a Wi-Fi device. The scene record comes
 * from the "door_setting" extra, an RFDevice is built from its type and address code, and the
 * parent Device is found in DeviceRegistry by MAC. Requests go to NetworkService as Bundles
 * holding the MAC and the RFDevice: code 4146 queries and code 4147 sends a state, and both are
 * sent only while serviceMessenger is set. The service is bound in onResume and unbound in onStop,
 * and the switch, back and edit clicks go to separate listener objects.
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

public class DoorContactActivity extends Activity {
	
	

	private ImageView backButton;
	private ImageView iconView;
	private ImageView editButton;
	private TextView iconNameView;
	private TextView nameView;

    /**
     * Reloaded on every resume using its MAC, address code and scene id together.
     */
    SceneRfDevice sceneDevice;
    
    private ProgressDialog progressDialog;
    
    /**
     * Holds only the kind and address code, which is all the requests carry to identify the RF
     * device.
     */
    RFDevice rfDevice;
    
    Button switchButton;
    ProgressBar waitProgress;
    
    private Device device;
    
    private final ServiceConnection serviceConnection = new DoorContactConnection(this);
    Messenger serviceMessenger;
    
    /**
     * Selects the value sendRfState sends: true sends 0 and false sends -1.
     */
    boolean isOn = false;
    
    final DoorContactHandler handler = new DoorContactHandler(this);
    final Messenger replyMessenger = new Messenger(handler);
    
    private void initViews(){
    	switchButton = this.findViewById(R.id.btn_switch);
    	waitProgress = this.findViewById(R.id.pb_wait);
    	backButton = findViewById(R.id.iv_back);
    	iconView = findViewById(R.id.iv_icon);
    	iconNameView = findViewById(R.id.tv_icon_name);
    	nameView = findViewById(R.id.tv_name);
    	editButton = findViewById(R.id.iv_edit);
    	Intent intent = getIntent();
    	sceneDevice = intent.getParcelableExtra("door_setting");
    	
    	rfDevice = new RFDevice();
    	rfDevice.setKind(sceneDevice.getType());
    	rfDevice.setAddressCode(sceneDevice.getAddressCode());
    	
    	device = DeviceRegistry.getInstance().findDeviceByAddress(sceneDevice.getMacAddress());

    	// Each listener receives this activity, so it can call back into the package-visible
    	// members.
    	switchButton.setOnClickListener(new DoorContactSwitchListener(this));
    	backButton.setOnClickListener(new DoorContactCloseListener(this));
    	editButton.setOnClickListener(new DoorContactEditListener(this));
    };
    
    private void refreshDevice(){
    	if(sceneDevice!=null){
    		// All three keys are needed for the lookup; changes stored through the DAO appear on
    		// the next resume.
    		sceneDevice = new SceneRfDeviceDao().findDevice(sceneDevice.getMacAddress(), sceneDevice.getAddressCode(), sceneDevice.getSceneId());
    		Bitmap bitmap = BitmapUtil.loadBitmap(DoorContactActivity.this, sceneDevice.getImageName());
    		Bitmap roundedBitmap = BitmapUtil.getRoundedCornerBitmap(bitmap, bitmap.getWidth()/8);
    		iconView.setImageBitmap(roundedBitmap);
    		// The icon label is cleared, so only nameView shows the device name.
    		iconNameView.setText("");
    		nameView.setText(sceneDevice.getDeviceName());
    	}
    }
    
    /**
     * Sends code 4147 with "num" fixed at 0 and "value" taken from isOn; for example, with isOn
     * false it sends -1. Nothing goes out while serviceMessenger is null, and a RemoteException is
     * swallowed.
     */
    final void sendRfState(){   
    	Bundle bundle = new Bundle();
    	bundle.putString("mac", device.getMacAddress());
    	bundle.putParcelable("rfDevice", rfDevice);
    	bundle.putInt("num", 0);
    	bundle.putInt("value", isOn ? 0 : -1);
        if(serviceMessenger != null){
        	try{
        		serviceMessenger.send(Message.obtain(null, 4147,bundle));
        	}catch(RemoteException e){
        	}
        }
    }
    
    /**
     * Same Bundle as sendRfState without "num" or "value", sent with code 4146.
     */
    final void sendRfQuery(){   
    	Bundle bundle = new Bundle();
    	bundle.putString("mac", device.getMacAddress());
    	bundle.putParcelable("rfDevice", rfDevice);
        if(serviceMessenger != null){
        	try{
                serviceMessenger.send(Message.obtain(null, 4146,bundle));
        	}catch(RemoteException e){
        	}
        }
    }
    
    //启动网络服务
    private void bindNetworkService() {
        Intent intent = new Intent(DoorContactActivity.this,NetworkService.class);
        // BIND_AUTO_CREATE creates the service if needed; DoorContactConnection receives the bind
        // callbacks.
        bindService(intent,serviceConnection,Context.BIND_AUTO_CREATE);
    }
    
    //解绑网络服务
    private void unbindNetworkService(){
        // Code 2 carrying replyMessenger goes out before unbindService, unless serviceMessenger is
        // null.
        if(serviceMessenger != null){
        	try{
            	Message msg = Message.obtain(null, 2);
            	msg.replyTo = replyMessenger;
            	serviceMessenger.send(msg);
        	}catch(RemoteException e){
        	}
        }
        unbindService(serviceConnection);
    }
    
    protected void dismissRefreshDialog(){
		if(progressDialog!=null&&progressDialog.isShowing()){
			progressDialog.dismiss();
		}
    }
    
    /**
     * Closes any previous dialog, shows a new one that ignores outside touches, and posts 65535 to
     * the given handler after 2000 ms.
     */
    protected void showRefreshDialog(Handler handler){
		dismissRefreshDialog();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.refresh_tip));
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
    	handler.sendEmptyMessageDelayed(65535,2000);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.door_contact);

    	initViews();
	}
	
    @Override
    protected void onResume() {
        super.onResume();
        bindNetworkService();
        refreshDevice();
    }

    @Override
    protected void onStop() {
        unbindNetworkService();
        super.onStop();
    }
}
