package com.pelralia.monmentum.activity;

import android.view.View;

class MainRefreshButtonListener implements View.OnClickListener {
    
    final MainActivity activity;
    
    MainRefreshButtonListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The menu is opened through dragLayout, not the list.
        activity.dragLayout.open();
    }
    
}
