package com.pelralia.monmentum.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * Binds the Wi-Fi device screen, registers its reply messenger, then starts the settings queries.
 */
class DeviceWifiConnection implements ServiceConnection {

    final DeviceWifiSettingActivity activity;

    DeviceWifiConnection(DeviceWifiSettingActivity activity) {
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
        // These steps run even when the registration send above threw RemoteException.
        activity.showRefreshDialog(activity.handler);
        if (activity.firstRun) {
            // Cleared before sending, so any reconnect takes the delayed branch.
            activity.firstRun = false;
            activity.queryDeviceSettings(true);
            activity.queryDeviceSettings(false);
        } else {
            // later connections send the same requests through the handler after a delay
            activity.handler.sendEmptyMessageDelayed(4096, 1500);
            // All three share the same delay and are queued in call order, so DeviceWifiHandler
            // sends true, false, true after 1.5 s.
            activity.handler.sendEmptyMessageDelayed(4097, 1500);
            activity.handler.sendEmptyMessageDelayed(4098, 1500);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // Stays null until the next onServiceConnected supplies a new binder.
        activity.serviceMessenger = null;
    }
}
