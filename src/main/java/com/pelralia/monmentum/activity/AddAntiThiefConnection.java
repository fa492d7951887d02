package com.pelralia.monmentum.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * Stores the service Messenger on AddAntiThiefActivity and registers the activity's replyMessenger
 * with it.
 */
class AddAntiThiefConnection implements ServiceConnection {
    
    final AddAntiThiefActivity activity;

    AddAntiThiefConnection(AddAntiThiefActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        activity.serviceMessenger = new Messenger(service);
        try {
            // The first message after connecting is code 1 carrying replyTo, so the service has
            // somewhere to answer.
            Message msg = Message.obtain(null, 1);
            msg.replyTo = activity.replyMessenger;
            activity.serviceMessenger.send(msg);
        } catch (RemoteException e) {
            // In this case the service has crashed before we could even do anything with it
        }
    }
    
    /**
     * A null messenger marks the service as unavailable until it reconnects.
     */
    @Override
    public void onServiceDisconnected(ComponentName className) {
        // This is called when the connection with the service has been unexpectedly disconnected -- that is, its process crashed.
        activity.serviceMessenger = null;
    }
}
