/*
 * Shows one scene's people sensor and talks to NetworkService through Messengers. onCreate reads
 * the SceneRfDevice passed as "people_setting", builds an RFDevice from its type and address code,
 * and looks up the owning Device by MAC. Each onResume binds the service and reloads the name from
 * SceneRfDeviceDao, and each onStop sends code 2 and unbinds. serviceMessenger is null until
 * something sets it, and while it is null, queryRfDevice sends nothing.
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
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelralia.monmentum.R;
import com.pelralia.monmentum.dao.SceneRfDeviceDao;
import com.pelralia.monmentum.domain.Device;
import com.pelralia.monmentum.domain.RFDevice;
import com.pelralia.monmentum.domain.SceneRfDevice;
import com.pelralia.monmentum.engine.DeviceRegistry;
import com.pelralia.monmentum.service.NetworkService;

/*
 * 人体感应的详情页面
 */
public class PeopleInteractionSingleActivity extends Activity {
	
    /**
     * Package-visible and null until a connection sets it; every send in this class checks it
     * first.
     */
    Messenger serviceMessenger;
    private ProgressDialog progressDialog;
    
    private ImageView backButton, editButton;
    
    private TextView nameText;
    TextView nobodyText, hasPeopleText;

    final PeopleInteractionHandler replyHandler = new PeopleInteractionHandler(this);
    /**
     * Sent as replyTo so that the service's answers arrive on replyHandler.
     */
    final Messenger replyMessenger = new Messenger(replyHandler);
    private final ServiceConnection connection = new PeopleServiceConnection(this);
    
	RFDevice rfDevice;
	Device device;
	//从人体感应界面传来的当前人体感应
	SceneRfDevice sceneDevice;
	
	private void initViews() {
		backButton = findViewById(R.id.iv_back);
        editButton = findViewById(R.id.iv_edit);
        nameText = findViewById(R.id.tv_name);
        nobodyText = findViewById(R.id.tv_nobody);
        hasPeopleText = findViewById(R.id.tv_haspeople);
        
        // The extra must be present, because the lines below call its getters without a null
        // check.
        sceneDevice = this.getIntent().getParcelableExtra("people_setting");
        rfDevice = new RFDevice();
        rfDevice.setKind(sceneDevice.getType());
        rfDevice.setAddressCode(sceneDevice.getAddressCode());
        // Looked up by the scene device's MAC, and queryRfDevice uses this device's MAC in its
        // request.
        device = DeviceRegistry.getInstance().findDeviceByAddress(sceneDevice.getMacAddress());
        backButton.setOnClickListener(new PeopleCloseClickListener(this));
        editButton.setOnClickListener(new PeopleEditClickListener(this));
	}
	
	private void bindNetworkService(){
		Intent intent = new Intent(this, NetworkService.class);
        // BIND_AUTO_CREATE starts the service if it is not running. Binding here on every resume
        // and unbinding on every stop gives each visible period its own binding.
        bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}
	
	private void refreshName() {
	    if(sceneDevice != null) {
	        // Reloaded by MAC, address code and scene id so that a name changed on another screen
	        // shows when this one returns.
	        sceneDevice = new SceneRfDeviceDao().findDevice(sceneDevice.getMacAddress(), sceneDevice.getAddressCode(), sceneDevice.getSceneId()); 
	        nameText.setText(sceneDevice.getDeviceName());
	    }
	}
	
	/**
	 * Sends code 2 with replyTo only while connected, then unbinds. A RemoteException is ignored
	 * and unbinding still happens.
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

	/**
	 * Sends request 4146 with the device MAC under "mac" and the RFDevice under "rfDevice". While
	 * not connected nothing is sent, and a RemoteException is dropped silently.
	 */
	final void queryRfDevice() {
	        Bundle data = new Bundle();
	        data.putString("mac", device.getMacAddress());
	        data.putParcelable("rfDevice", rfDevice);
	        Log.e("PeopleInteractionSingleActivity", "query rfDevice type: " + rfDevice.getKind());
	        if (serviceMessenger != null) {
	            try {
	                serviceMessenger.send(Message.obtain(null, 4146, data));
	            } catch (RemoteException ex) {
	            }
	        }
	    }
	
	//显示进度条
	protected void showProgress(Handler handler) {
		// Any earlier dialog is dismissed first so that only one is ever showing.
		hideProgress();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.refresh_tip));
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		// The handler receives message 65535 two seconds later, and nothing in this method
		// dismisses the dialog by itself.
		handler.sendEmptyMessageDelayed(65535, 2000);
	}
	
	protected void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.people_interaction_single);
		initViews();
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        // The name comes from the database rather than the service, so refreshName does not wait
        // for the binding to connect.
        bindNetworkService();
        refreshName();
    }
    
    @Override
    protected void onStop() {
        // Pairs with the bind in onResume, so each bind has a matching unbind.
        disconnectService();
        super.onStop();
    }
    
}
