/*
 * Shows a door contact RF device that has only a query path and no switch. The scene record comes
 * from the "door_setting" extra, an RFDevice is built from its type and address code, and the
 * parent Device is found in DeviceRegistry by MAC. Queries go to NetworkService as code 4146 with
 * a Bundle holding the MAC and the RFDevice, and only while serviceMessenger is set. The service
 * is bound in onResume and unbound in onStop, and back and edit clicks go to separate listener
 * objects.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.pelralia.monmentum.R;
import com.pelralia.monmentum.dao.SceneRfDeviceDao;
import com.pelralia.monmentum.domain.Device;
import com.pelralia.monmentum.domain.RFDevice;
import com.pelralia.monmentum.domain.SceneRfDevice;
import com.pelralia.monmentum.engine.DeviceRegistry;
import com.pelralia.monmentum.network.BitmapUtil;
import com.pelralia.monmentum.service.NetworkService;

public class DoorContactSingleActivity extends Activity {

	private ImageView backButton;
	private ImageView iconView;
	private ImageView editButton;
	private TextView nameView;
	/**
	 * Both door text views are package-visible, so other classes in this package can update them.
	 */
	TextView dooronView;
	TextView dooroffView;
    SceneRfDevice sceneDevice;
	private ProgressDialog progressDialog;
    /**
     * Holds only the kind and address code, which is all a query carries to identify the RF
     * device.
     */
    RFDevice rfDevice;
    Device device;
    
    private final ServiceConnection serviceConnection = new DoorContactSingleConnection(this);
    Messenger serviceMessenger;
    
    /**
     * The handler receives delayed codes such as 65535, and replyMessenger wraps it so the service
     * can reply into it.
     */
    final DoorContactSingleHandler handler = new DoorContactSingleHandler(this);
    final Messenger replyMessenger = new Messenger(handler);
    
    private void initViews(){
    	backButton = findViewById(R.id.iv_back);
    	iconView = findViewById(R.id.iv_icon);
    	nameView = findViewById(R.id.tv_name);
    	editButton = findViewById(R.id.iv_edit);
    	dooronView = findViewById(R.id.tv_dooron);
    	dooroffView = findViewById(R.id.tv_dooroff);
    	Intent intent = getIntent();
    	sceneDevice = intent.getParcelableExtra("door_setting");
    	
    	rfDevice = new RFDevice();
    	rfDevice.setKind(sceneDevice.getType());
    	rfDevice.setAddressCode(sceneDevice.getAddressCode());
    	
    	device = DeviceRegistry.getInstance().findDeviceByAddress(sceneDevice.getMacAddress());

    	// Each listener receives this activity so it can call back into it.
    	backButton.setOnClickListener(new DoorContactSingleCloseListener(this));
    	editButton.setOnClickListener(new DoorContactSingleEditListener(this));
    };
    
    private void refreshDevice(){
    	if(sceneDevice!=null){
    		// The lookup needs MAC, address code and scene id together, and it runs on every
    		// resume, so stored name or image changes appear on return.
    		sceneDevice = new SceneRfDeviceDao().findDevice(sceneDevice.getMacAddress(), sceneDevice.getAddressCode(), sceneDevice.getSceneId());
    		Bitmap bitmap = BitmapUtil.loadBitmap(DoorContactSingleActivity.this, sceneDevice.getImageName());
    		// The corner radius is one eighth of the bitmap width; for example, a 96-pixel-wide
    		// image gets a radius of 12.
    		Bitmap roundedBitmap = BitmapUtil.getRoundedCornerBitmap(bitmap, bitmap.getWidth()/8);
    		iconView.setImageBitmap(roundedBitmap);
    		nameView.setText(sceneDevice.getDeviceName());
    	}
    }
    
    /**
     * Nothing is sent while serviceMessenger is null, and a RemoteException is swallowed.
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
        Intent intent = new Intent(DoorContactSingleActivity.this,NetworkService.class);
        // BIND_AUTO_CREATE creates the service if needed; DoorContactSingleConnection receives the
        // bind callbacks.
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
    	setContentView(R.layout.door_contact_single);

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
