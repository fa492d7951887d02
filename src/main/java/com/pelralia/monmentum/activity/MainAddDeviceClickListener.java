/*
 * Click handler that passes the clicked view to MainActivity.addDevice(view), which carries out
 * the add step.
 */
package com.pelralia.monmentum.activity;

import android.view.View;

class MainAddDeviceClickListener implements View.OnClickListener {
    
    final MainActivity activity;
    
    MainAddDeviceClickListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.addDevice(view);
    }
    
}
