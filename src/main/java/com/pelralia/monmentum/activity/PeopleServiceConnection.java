/*
 * Binds PeopleInteractionSingleActivity to its service: on connect it wraps the binder in a
 * Messenger, registers the activity's reply messenger with message 1, then queries the RF device
 * and shows progress tied to the reply handler; on disconnect it drops the messenger.
 */
package com.pelralia.monmentum.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

class PeopleServiceConnection implements ServiceConnection {
	
	final PeopleInteractionSingleActivity activity;
	
	PeopleServiceConnection(PeopleInteractionSingleActivity activity){
		this.activity = activity;
	}

	public void onServiceConnected(ComponentName name, IBinder service) {
    	activity.serviceMessenger = new Messenger(service);
        // A RemoteException from registration is swallowed, so the query and the progress display
        // still run afterwards.
        try {
            // register this activity's reply messenger with the service
            Message msg = Message.obtain(null, 1);
            msg.replyTo = activity.replyMessenger;
            activity.serviceMessenger.send(msg);
        } catch (RemoteException e) {
        }
        
        activity.queryRfDevice();
        activity.showProgress(activity.replyHandler);
    }

	public void onServiceDisconnected(ComponentName name) {
    	activity.serviceMessenger = null;
    }

}
