/*
 * Connects the add-device activity to a service through a Messenger. On connect it wraps the
 * binder, stores it on the activity and sends a registration message that carries the activity's
 * reply messenger. On disconnect it clears the stored messenger.
 */
package com.pelralia.monmentum.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

/**
 * Service connection for the add-device screen.
 * Registers the activity's reply messenger with the bound service.
 */
class AddDeviceServiceConnection implements ServiceConnection {

    final AddDeviceActivity activity;

    AddDeviceServiceConnection(AddDeviceActivity activityRef) {
        this.activity = activityRef;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.serviceMessenger = new Messenger(service);
        try {
            // Message code 1 with replyTo set is the registration. If sending fails, the
            // RemoteException is only logged, and serviceMessenger stays set.
            Message registration = Message.obtain(null, 1);
            registration.replyTo = activity.replyMessenger;
            activity.serviceMessenger.send(registration);
        } catch (RemoteException e) {
            Log.e("AddDeviceActivity", e.getMessage(), e);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // The appended boolean shows whether the messenger was already null before it is cleared
        // below.
        Log.i("AddDeviceActivity", "onServiceDisconnected mService is null" + (activity.serviceMessenger == null));
        activity.serviceMessenger = null;
    }
}
