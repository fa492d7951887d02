/*
 * Connects LockAndEditActivity to the service. On connect it keeps the service Messenger,
 * registers the reply messenger with message 1, sends 4103 with the device's MAC address, and then
 * refreshes the lock state. On disconnect it sets the messenger back to null.
 */
package com.pelralia.monmentum.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

class LockServiceConnection implements ServiceConnection {
    
    final LockAndEditActivity activity;
    
    LockServiceConnection(LockAndEditActivity activity){
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName cn, IBinder binder) {
        activity.serviceMessenger = new Messenger(binder);
        try{
            // register the reply messenger, then ask for this device's lock state
            Message msg = Message.obtain(null, 1);
            msg.replyTo = activity.replyMessenger;
            activity.serviceMessenger.send(msg);
            activity.serviceMessenger.send(Message.obtain(null, 4103, activity.device.getMacAddress()));
        } catch (RemoteException e){}
        // This line runs even when a send threw, because the RemoteException is caught inside the
        // try block.
        activity.refreshLockState();
    }

    @Override
    public void onServiceDisconnected(ComponentName cn) {
        activity.serviceMessenger = null;
    }
    
}
