/*
 * Links the door contact screen to a bound service through Messenger IPC. On connect it stores a
 * Messenger for the binder in activity.serviceMessenger, registers activity.replyMessenger with
 * message 1, then sends an RF query and shows the refresh dialog; on disconnect the field is
 * cleared.
 */
package com.pelralia.monmentum.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

class DoorContactConnection implements ServiceConnection {

    final DoorContactActivity activity;

    DoorContactConnection(DoorContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        activity.serviceMessenger = new Messenger(iBinder);
        // hand the activity's reply messenger to the service
        Message msg = Message.obtain(null, 1);
        msg.replyTo = activity.replyMessenger;
        try {
            activity.serviceMessenger.send(msg);
        } catch (RemoteException e) {
        }
        // The query goes out before the dialog appears; DoorContactHandler dismisses it on message
        // 12297 or 65535.
        activity.sendRfQuery();
        activity.showRefreshDialog(activity.handler);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        activity.serviceMessenger = null;
    }
}
