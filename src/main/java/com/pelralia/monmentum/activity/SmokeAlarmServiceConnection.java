/*
 * Connects SmokeAlarmActivity to its service: wraps the binder in a Messenger, registers the reply
 * messenger with message 1, then sends the activity's query; disconnecting clears the messenger.
 */
package com.pelralia.monmentum.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

class SmokeAlarmServiceConnection implements ServiceConnection {
	
	final SmokeAlarmActivity activity;
	
	SmokeAlarmServiceConnection(SmokeAlarmActivity activity){
		this.activity = activity;
	}

	public void onServiceConnected(ComponentName name, IBinder service) {
    	activity.serviceMessenger = new Messenger(service);
        try {
            // register this activity's reply messenger with the service
            Message msg = Message.obtain(null, 1);
            msg.replyTo = activity.replyMessenger;
            activity.serviceMessenger.send(msg);
        } 
        catch (RemoteException e) {
        }
        // The query is sent even if registration threw a RemoteException, because that exception
        // is swallowed; no progress indicator is shown here.
        activity.sendQuery();
    }

	public void onServiceDisconnected(ComponentName name) {
    	activity.serviceMessenger = null;
    }

}
