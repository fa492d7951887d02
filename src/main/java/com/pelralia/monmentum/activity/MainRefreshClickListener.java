/*
 * Click handler that asks MainActivity to query status and ends the list's refresh state 3000 ms
 * later through MainRefreshDelayHandler.
 */
package com.pelralia.monmentum.activity;

import android.view.View;

class MainRefreshClickListener implements View.OnClickListener {
    
    final MainActivity activity;
    
    MainRefreshClickListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MainRefreshDelayHandler handler = new MainRefreshDelayHandler(this);
        handler.sendEmptyMessageDelayed(0, 3000);
        activity.sendQueryStatus();
    }
    
}
