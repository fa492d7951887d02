package com.pelralia.monmentum.activity;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.widget.Toast;

import com.pelralia.monmentum.R;

class LockToggleListener implements View.OnClickListener {
    
    final LockAndEditActivity activity;
    
    LockToggleListener(LockAndEditActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if(activity.serviceMessenger == null) return;
        // An offline device cannot be toggled, and both locked and the button stay unchanged.
        if(!activity.device.isOnline()){
            String text = activity.getResources().getString(R.string.can_not_lock_notify);
            Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
            return;
        }
        // The button image follows locked at once, before the service answers.
        activity.locked = !activity.locked;
        if(activity.locked){
            activity.lockControlButton.setBackgroundResource(R.drawable.button_on);
        } else {
            activity.lockControlButton.setBackgroundResource(R.drawable.button_off);
        }
        // only send a lock request when the state differs from the initial one
        if(activity.initiallyLocked!=activity.locked){
            Bundle bundle = new Bundle();
            bundle.putParcelable("item", activity.device);
            bundle.putBoolean("toLock", activity.locked);
            try{
                // The request carries the device and the wanted state. A failed send is ignored,
                // but the delayed message is still posted.
                activity.serviceMessenger.send(Message.obtain(null, 4102, bundle));
            } catch (RemoteException e){}
            // 4096 arrives 1500 ms later, and LockAndEditHandler maps that code to
            // refreshLockState().
            activity.replyHandler.sendEmptyMessageDelayed(4096, 1500);
        }
    }
    
}
