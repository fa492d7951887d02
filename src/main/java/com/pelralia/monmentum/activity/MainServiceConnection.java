/*
 * Links MainActivity to the service through Messengers. On connect it stores the service messenger
 * and registers the reply messenger with message 1. It sends 8193 only on the app's first launch,
 * and sends 8195 with false when reLogin is set. On disconnect it clears the messenger.
 */
package com.pelralia.monmentum.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.pelralia.momentum.MyApplication;

class MainServiceConnection implements ServiceConnection {
    
    final MainActivity activity;
    
    MainServiceConnection(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName cn, IBinder binder) {
        activity.serviceMessenger = new Messenger(binder);
        try{
            // register the reply messenger with the service
            Message msg = Message.obtain(null, 1);
            msg.replyTo = activity.replyMessenger;
            activity.serviceMessenger.send(msg);
            if(MyApplication.getInstance().isFirstLaunch()){
                // The flag is cleared before 8193 is sent. A later reconnect in the same app
                // instance therefore never sends it again, even if this send throws.
                MyApplication.getInstance().setFirstLaunch(false);
                Message firstLaunchMsg = Message.obtain(null, 8193);
                activity.serviceMessenger.send(firstLaunchMsg);
            }
            if(activity.reLogin){
                activity.serviceMessenger.send(Message.obtain(null, 8195, Boolean.valueOf(false)));
            }
        } catch (RemoteException e){}
    }

    @Override
    public void onServiceDisconnected(ComponentName cn) {
        activity.serviceMessenger = null;
    }
    
}
