/*
 * Handles service replies for MainActivity by message code. 12290 dismisses the progress and
 * reloads the adapter from DeviceRegistry. 65535 dismisses the progress. 12293 and any unlisted
 * code only end the pull refresh. 4096 handles one device's waiting flag.
 */
package com.pelralia.monmentum.activity;

import android.os.Handler;
import android.os.Message;

import com.pelralia.monmentum.domain.Device;
import com.pelralia.monmentum.engine.DeviceRegistry;

import java.util.List;

class MainHandler extends Handler {
    
    final MainActivity activity;
    
    MainHandler(MainActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch(msg.what){
            case 12290:
                activity.dismissProgress();
                List<Device> list = DeviceRegistry.getInstance().getDevices();
                // The list comes from the shared DeviceRegistry instance, not from msg, so the
                // adapter shows whatever the registry holds when this message is handled.
                activity.deviceAdapter.setDevices(list);
                activity.deviceListView.onRefreshComplete();
                break;
            case 65535:
                activity.dismissProgress();
                activity.deviceListView.onRefreshComplete();
                break;
            case 12293:
                activity.deviceListView.onRefreshComplete();
                break;
            case 4096:
                // Clears the waiting flag on the device object itself, then redraws. A null or
                // non-waiting device is left alone.
                Device device = (Device)msg.obj;
                if(device != null && device.isWaiting()){
                    device.setWaiting(false);
                    activity.deviceAdapter.notifyDataSetChanged();
                }
                break;
            default:
                activity.deviceListView.onRefreshComplete();
                break;
        }
    }
    
}
