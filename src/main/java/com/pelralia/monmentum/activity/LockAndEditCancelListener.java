/*
 * Click handler that finishes LockAndEditActivity. Unlike the save listener, it sets no result
 * before calling finish().
 */
package com.pelralia.monmentum.activity;

import android.view.View;

class LockAndEditCancelListener implements View.OnClickListener {
    
    final LockAndEditActivity activity;
    
    LockAndEditCancelListener(LockAndEditActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
    
}
