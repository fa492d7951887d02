/*
 * Click handler that hands every click on its view to ForgetPasswordActivity.submit(), without
 * looking at which view was clicked.
 */
package com.pelralia.monmentum.activity;

import android.view.View;

class ForgetPasswordSubmitListener implements View.OnClickListener {
    
    final ForgetPasswordActivity activity;
    
    ForgetPasswordSubmitListener(ForgetPasswordActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.submit();
    }
    
}
