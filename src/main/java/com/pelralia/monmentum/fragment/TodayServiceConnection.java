/*
 * Connects the today fragment to a bound service through Messengers. On connect it stores the
 * service Messenger and sends a code 1 registration message whose replyTo is the fragment's client
 * Messenger. Then, if requestStatusOnConnect is set, it clears the flag and calls requestStatus. A
 * RemoteException on send is ignored, and the status request still runs.
 */
package com.pelralia.monmentum.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

class TodayServiceConnection implements ServiceConnection {

	final EnergyTodayFragment todayFragment;
	
	TodayServiceConnection(EnergyTodayFragment todayFragment) {
		this.todayFragment = todayFragment;
	}
	
	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		todayFragment.serviceMessenger = new Messenger(service);
        //向服务发送注册消息
        try {
            Message msg = Message.obtain(null, 1);
            msg.replyTo = todayFragment.clientMessenger;
            todayFragment.serviceMessenger.send(msg);
        } catch (RemoteException e) {
        }
        if(todayFragment.requestStatusOnConnect) {
        	todayFragment.requestStatusOnConnect = false;
        	todayFragment.requestStatus();
        }
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		// Cleared so the fragment can tell there is no live service to send to.
		todayFragment.serviceMessenger = null;
	}
}
