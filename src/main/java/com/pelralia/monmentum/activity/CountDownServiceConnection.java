/*
 * Connects AddCountDownActivity to its service through Messengers. On connect it stores the
 * service messenger and sends message 1 carrying the activity's replyMessenger. On disconnect it
 * resets serviceMessenger to null. If send() throws RemoteException, nothing more happens and the
 * stored messenger stays set.
 */
package com.pelralia.monmentum.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

class CountDownServiceConnection implements ServiceConnection {

    final AddCountDownActivity activity;

    CountDownServiceConnection(AddCountDownActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName cn, IBinder binder) {
        activity.serviceMessenger = new Messenger(binder);
        // register the reply messenger with the service
        Message msg = Message.obtain(null, 1);
        msg.replyTo = activity.replyMessenger;
        try {
            activity.serviceMessenger.send(msg);
        } catch (RemoteException e) {
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName cn) {
        activity.serviceMessenger = null;
    }

}
