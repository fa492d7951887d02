/*
 * Shows a scene's smoke detector with its icon, name and buttons, and talks to NetworkService
 * through Messengers. onCreate builds an RFDevice from the SceneRfDevice passed as "sa_setting"
 * and looks up the owning Device by MAC. Each onResume binds the service and reloads the icon and
 * name from SceneRfDeviceDao, and each onStop sends code 2 and unbinds. Requests 4146 and 4147
 * both carry "mac" and "rfDevice", and are dropped while serviceMessenger is null.
 */
package com.pelralia.monmentum.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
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

/*
 * 烟雾报警的详情界面
 */
public class SmokeAlarmActivity extends Activity {

    /**
     * Package-visible and null until a connection sets it; every send in this class checks it
     * first.
     */
    Messenger serviceMessenger;
    ImageView alarmImage;
    private ProgressDialog progressDialog;
    
    private Device device;
    RFDevice rfDevice;
    //当前烟雾报警的界面传来的smokeAlarm对象
    SceneRfDevice sceneDevice;
    
    private ImageView backButton, editButton, resetButton, testButton;
    
    private ImageView iconImage;
    
    private TextView iconNameText, nameText;

    private final SmokeAlarmHandler replyHandler = new SmokeAlarmHandler(this);
    /**
     * Wraps replyHandler, and is sent as replyTo with the code 2 message.
     */
    final Messenger replyMessenger = new Messenger(replyHandler);
	private final ServiceConnection connection = new SmokeAlarmServiceConnection(this);
    
    
    
    /**
     * Sends request 4147 with the given value under "value", "num" fixed at 0, and the device MAC
     * and RFDevice. While not connected nothing is sent, and a RemoteException is dropped
     * silently.
     */
    final void sendAlarmValue(int value){
    	Bundle data = new Bundle();
    	data.putString("mac", device.getMacAddress());
        data.putParcelable("rfDevice", rfDevice);
        data.putInt("num", 0);
        data.putInt("value", value);
        if (serviceMessenger != null) {
            try {
                serviceMessenger.send(Message.obtain(null, 4147, data));
            } catch (RemoteException ex) {
            }
        }
    }
    
    private void initViews() {
		alarmImage = findViewById(R.id.iv_alarm);
		testButton = findViewById(R.id.iv_test);
		resetButton = findViewById(R.id.iv_reset);
		editButton = findViewById(R.id.iv_edit);
		backButton = findViewById(R.id.iv_back);
		iconImage = findViewById(R.id.iv_icon);
		iconNameText = findViewById(R.id.tv_icon_name);
		nameText = findViewById(R.id.tv_name);
		//当前烟雾报警界面传来的烟雾报警对象
		sceneDevice = this.getIntent().getParcelableExtra("sa_setting");
		// The RFDevice carries only the kind and address code from the scene device. "sa_setting"
		// must be present, because its getters are called directly.
		rfDevice = new RFDevice();
        rfDevice.setKind(sceneDevice.getType());
        rfDevice.setAddressCode(sceneDevice.getAddressCode());
        device = DeviceRegistry.getInstance().findDeviceByAddress(sceneDevice.getMacAddress());
        testButton.setOnClickListener(new SmokeAlarmOffClickListener(this));
        resetButton.setOnClickListener(new SmokeAlarmOnClickListener(this));
        backButton.setOnClickListener(new SmokeAlarmCloseClickListener(this));
        editButton.setOnClickListener(new SmokeAlarmEditClickListener(this));
	}
    
    /**
     * Sends request 4146 with the same MAC and RFDevice as sendAlarmValue but without "num" and
     * "value".
     */
    final void sendQuery() {
        Bundle data = new Bundle();
        data.putString("mac", device.getMacAddress());
        data.putParcelable("rfDevice", rfDevice);
        if (serviceMessenger != null) {
            try {
                serviceMessenger.send(Message.obtain(null, 4146, data));
            } catch (RemoteException ex) {
            }
        }
	}
	
	private void bindNetworkService(){
		Intent intent = new Intent(this, NetworkService.class);
        // BIND_AUTO_CREATE starts the service if needed, and this runs on every resume, paired
        // with the unbind in onStop.
        bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}
	
	/**
	 * Sends code 2 with replyTo only while connected, then unbinds either way. Remote errors are
	 * ignored and unbinding still happens.
	 */
	private void disconnectService(){
		if (serviceMessenger != null) {
            try {
                Message msg = Message.obtain(null, 2);
                msg.replyTo = replyMessenger;
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
                // There is nothing special we need to do if the service has crashed.
            }
        }
		unbindService(connection);
	}
	
	private void refreshDisplay() {
	    if(sceneDevice != null) {
	        // Reloaded by MAC, address code and scene id so that edits made on another screen show
	        // when this one returns.
	        sceneDevice = new SceneRfDeviceDao().findDevice(sceneDevice.getMacAddress(), sceneDevice.getAddressCode(), sceneDevice.getSceneId());
	        //设置当前场景的烟雾探测器的图标
	        Bitmap bmp = BitmapUtil.loadBitmap(this, sceneDevice.getImageName());
	        // The corner radius is an eighth of the width, so a 96-pixel-wide icon gets 12-pixel
	        // corners.
	        int width = bmp.getWidth();
	        iconImage.setImageBitmap(BitmapUtil.getRoundedCornerBitmap(bmp, width / 8));
	        //设置当前场景的烟雾探测器的名字之下的文字
	        iconNameText.setText("");
	        //设置当前场景的烟雾探测器的名字
	        nameText.setText(sceneDevice.getDeviceName());
	    }
	}
	
	protected void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smoke_alarm);
		initViews();
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        bindNetworkService();
        // The icon and name come from the database, not the service, so they do not wait for the
        // binding to connect.
        refreshDisplay();
    }
    
    @Override
    protected void onStop() {
        // Pairs with the bind in onResume, so each bind has a matching unbind.
        disconnectService();
        super.onStop();
    }

}
