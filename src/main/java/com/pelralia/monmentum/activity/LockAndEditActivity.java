/*
 * Shows one device's name, firmware, MAC and lock state in an editing popup, and exchanges
 * messages with NetworkService through a Messenger pair. onCreate binds the views first, then
 * initData fills them from the device. The device comes from the intent, but initData looks it up
 * again in DeviceRegistry by its MAC, so all later reads use the registry's instance. Each
 * onResume binds the service and each onStop sends code 2 and unbinds. Clicks and service replies
 * are handled by separate listener and handler classes that call back into the package-private
 * methods here.
 */
package com.pelralia.monmentum.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.Editable;
import android.text.Selection;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelralia.monmentum.R;
import com.pelralia.monmentum.domain.Device;
import com.pelralia.monmentum.engine.DeviceRegistry;
import com.pelralia.monmentum.service.NetworkService;

public class LockAndEditActivity extends Activity{
	
	Device device;
	
	EditText nameEdit;
	Button lockControlButton;
	
	boolean locked = false;
	/**
	 * Copy of locked taken once in initData; nothing in this class changes it afterwards, while
	 * locked is the field other code can flip.
	 */
	boolean initiallyLocked = false;
	
	final LockAndEditHandler replyHandler = new LockAndEditHandler(this);
	final Messenger replyMessenger = new Messenger(replyHandler);
	
	/**
	 * Not assigned in this class and may be null; sendStatusRequest and unbindNetworkService send
	 * nothing while it is null.
	 */
	Messenger serviceMessenger;
	private final ServiceConnection connection = new LockServiceConnection(this);
	
	private Button cancelButton;
	private Button saveButton;
	private TextView firmwareText;
	private RelativeLayout editLayout;
	private TextView macText;
	
	private void bindViews(){
        lockControlButton = findViewById(R.id.btn_lock_control);
        saveButton = findViewById(R.id.btn_save);
        cancelButton = findViewById(R.id.btn_cancel);
        nameEdit = findViewById(R.id.et_name);
        firmwareText = findViewById(R.id.tv_firmware);
        editLayout = findViewById(R.id.rl_lock_edit);
        macText = findViewById(R.id.tv_mac);
	}
	
	private void initData(){
		Intent intent = getIntent();
		if(intent!=null){			
			device = intent.getParcelableExtra("item");
			// Replaces the parcelled copy with the registry's object for the same MAC address, so
			// reads here see the shared state.
			device = DeviceRegistry.getInstance().findDeviceByAddress(device.getMacAddress());
			// Only a lock state of exactly 1 counts as locked; any other value shows the off
			// button.
			locked = device.getLockState() == 1;
			initiallyLocked = locked;
			lockControlButton.setBackgroundResource(locked ? R.drawable.button_on : R.drawable.button_off);
			nameEdit.setText(device.getDeviceName());
			Editable etext = nameEdit.getText();
		    // Puts the cursor after the prefilled name so typing appends to it.
		    Selection.setSelection(etext, etext.length());
		    String firmwareLabel = getResources().getString(R.string.firmware);
		    firmwareText.setText(firmwareLabel + " " + device.getFirmwareVersion());
		    macText.setText(device.getMacAddress());
		}
		//点击空白处关闭弹窗
		editLayout.setOnClickListener(new LockAndEditCancelListener(this));		
		//编辑窗口
		cancelButton.setOnClickListener(new LockAndEditCancelListener(this));
		saveButton.setOnClickListener(new LockAndEditSaveListener(this));
		lockControlButton.setOnClickListener(new LockToggleListener(this));
	}
	
	/**
	 * Fetches the device from the registry again by MAC and draws the button from that state, not
	 * from the locked field.
	 */
	final void refreshLockState(){
		device = DeviceRegistry.getInstance().findDeviceByAddress(device.getMacAddress());
		lockControlButton.setBackgroundResource(device.getLockState() == 1 ? R.drawable.button_on : R.drawable.button_off);
	}
	
	private void bindNetworkService(){
		Intent intent = new Intent(this, NetworkService.class);
		bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}
	
	final void showUpdateDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.update_tip));
		builder.setPositiveButton(getResources().getString(R.string.update_now), new LockUpdateConfirmListener(this));
		builder.setNegativeButton(getResources().getString(R.string.next_conclude), null);
		builder.create().show();
	}
	
	private void unbindNetworkService(){
		if(serviceMessenger != null){
			try{
				// Code 2 carries this activity's reply messenger and goes out before unbindService
				// drops the connection; a RemoteException is swallowed and the unbind still
				// happens.
				Message msg = Message.obtain(null, 2);
				msg.replyTo = replyMessenger;
				serviceMessenger.send(msg);
			}catch(RemoteException e){}
		}
		unbindService(connection);
	}
	
	final void sendStatusRequest(){
		if(serviceMessenger!=null){
			try{
				String mac = device.getMacAddress();
            	// Code 4101 carries the device's MAC string in obj; a send failure is ignored.
            	Message msg = Message.obtain(null, 4101);
            	msg.obj = mac;
            	serviceMessenger.send(msg);
            }catch(RemoteException e){}
		}
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock_and_edit);
        bindViews();
        initData();
    }
	
	@Override
	protected void onResume(){
		super.onResume();
		// Bound on each resume; onStop sends code 2 and unbinds.
		bindNetworkService();
	}
	
	@Override
	protected void onStop(){
		unbindNetworkService();
		super.onStop();
	}

}
