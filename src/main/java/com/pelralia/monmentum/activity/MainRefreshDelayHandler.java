/*
 * Handler that ends the device list's refresh for any message. MainRefreshClickListener posts to
 * it with a 3000 ms delay.
 */
package com.pelralia.monmentum.activity;

import android.os.Handler;
import android.os.Message;

class MainRefreshDelayHandler extends Handler {
    
    final MainRefreshClickListener owner;
    
    MainRefreshDelayHandler(MainRefreshClickListener owner){
        this.owner = owner;
    }
    
    @Override
    public void handleMessage(Message msg) {
        owner.activity.deviceListView.onRefreshComplete();
    }
    
}
