/*
 * Connects the four-switch setting activity to a Messenger-based service, registers replyMessenger
 * with a what=1 message, then asks for the device status and shows refresh progress tied to
 * replyHandler.
 */
package com.pelralia.monmentum.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

class DeviceRiSettingServiceConnection implements ServiceConnection {
	
	final DeviceRiSettingActivity activity;
	
	DeviceRiSettingServiceConnection(DeviceRiSettingActivity activity){
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		activity.serviceMessenger = new Messenger(service);
		//向服务端注册自己reply的地址
		try {
			Message msg = Message.obtain(null, 1);
            msg.replyTo = activity.replyMessenger;
            activity.serviceMessenger.send(msg);
        } catch (RemoteException e) {
        }
		// Registration is sent before the status request so the service can hold the reply address
		// when the request arrives.
		activity.requestStatus();
		activity.showRefreshProgress(activity.replyHandler);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.serviceMessenger = null;
	}

}
