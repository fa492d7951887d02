/*
 * Click handler that calls exitEditMode() only while MainActivity.editMode is true, so clicks
 * outside edit mode do nothing.
 */
package com.pelralia.monmentum.activity;

import android.view.View;

class MainCancelEditListener implements View.OnClickListener {
    
    final MainActivity activity;
    
    MainCancelEditListener(MainActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view) {
        if(activity.editMode){
            activity.exitEditMode();
        }
    }
    
}
