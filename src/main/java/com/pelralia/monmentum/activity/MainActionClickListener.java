/*
 * Click handler that calls exitEditMode() on every click. Unlike MainCancelEditListener, it does
 * not check editMode first.
 */
package com.pelralia.monmentum.activity;

import android.view.View;

class MainActionClickListener implements View.OnClickListener {
    
    final MainActivity activity;
    
    MainActionClickListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.exitEditMode();
    }
    
}
