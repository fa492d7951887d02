/*
 * When the update dialog is confirmed, sends message 4104 with the device's MAC address to the
 * service and then shows the long finish-tip toast.
 */
package com.pelralia.monmentum.activity;

import android.content.DialogInterface;
import android.os.Message;
import android.os.RemoteException;
import android.widget.Toast;

import com.pelralia.monmentum.R;

class LockUpdateConfirmListener implements DialogInterface.OnClickListener {
    
    final LockAndEditActivity activity;
    
    LockUpdateConfirmListener(LockAndEditActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The toast is inside the try block, so it appears only if send() did not throw
        // RemoteException. serviceMessenger must be non-null at this point.
        try{
            activity.serviceMessenger.send(Message.obtain(null, 4104, activity.device.getMacAddress()));
            String text = activity.getResources().getString(R.string.update_finish_tip);
            Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
        } catch (RemoteException e){}
    }
    
}
