/*
 * Handler that ends the device list's pull refresh for any message it receives.
 * MainPullRefreshCallback posts to it with a 3000 ms delay.
 */
package com.pelralia.monmentum.activity;

import android.os.Handler;
import android.os.Message;

class MainPullDelayHandler extends Handler {
    
    final MainPullRefreshCallback owner;
    
    MainPullDelayHandler(MainPullRefreshCallback owner){
        this.owner = owner;
    }
    
    @Override
    public void handleMessage(Message msg) {
        owner.activity.deviceListView.onRefreshComplete();
    }
    
}
