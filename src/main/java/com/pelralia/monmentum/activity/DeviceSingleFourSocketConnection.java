/*
 * Links the four-socket settings screen to a bound service through Messenger IPC. On connect it
 * wraps the binder in a Messenger, stores it in activity.serviceMessenger and sends message 1 with
 * activity.replyMessenger as replyTo; on disconnect it sets the field back to null.
 */
package com.pelralia.monmentum.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

class DeviceSingleFourSocketConnection implements ServiceConnection {

    final DeviceSingleFourSocketSettingActivity activity;

    DeviceSingleFourSocketConnection(DeviceSingleFourSocketSettingActivity activity) {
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
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // The field stays null until onServiceConnected runs again.
        activity.serviceMessenger = null;
    }
}
