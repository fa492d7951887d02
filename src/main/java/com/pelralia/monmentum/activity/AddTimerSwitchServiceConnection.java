/*
 * Connects the timer switch activity to a Messenger-based service: the binder is wrapped into
 * serviceMessenger, and a what=1 message with replyMessenger as replyTo is sent at once, so the
 * service can answer the activity.
 */
package com.pelralia.monmentum.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

class AddTimerSwitchServiceConnection implements ServiceConnection {
	
	final AddTimerSwitchActivity activity;
	
	AddTimerSwitchServiceConnection(AddTimerSwitchActivity activity){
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
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Cleared on disconnect; within this class only onServiceConnected sets it again.
		activity.serviceMessenger = null;
	}

}
