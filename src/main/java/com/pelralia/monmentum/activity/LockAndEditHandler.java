/*
 * Routes messages to LockAndEditActivity by their what code. 4096, which is also posted 1500 ms
 * after a lock toggle, refreshes the lock state. 12289 shows the update dialog, and 12290 sends a
 * status request. Other codes do nothing.
 */
package com.pelralia.monmentum.activity;

import android.os.Handler;
import android.os.Message;

class LockAndEditHandler extends Handler {
    
    final LockAndEditActivity activity;
    
    LockAndEditHandler(LockAndEditActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch(msg.what){
            case 4096:
                activity.refreshLockState();
                break;
            case 12289:
                activity.showUpdateDialog();
                break;
            case 12290:
                activity.sendStatusRequest();
                break;
        }
    }
    
}
