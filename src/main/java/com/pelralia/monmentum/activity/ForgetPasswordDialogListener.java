/*
 * Dialog button handler that finishes ForgetPasswordActivity whichever button is pressed, since
 * the which argument is ignored.
 */
package com.pelralia.monmentum.activity;

import android.content.DialogInterface;

class ForgetPasswordDialogListener implements DialogInterface.OnClickListener {
    
    final ForgetPasswordActivity activity;
    
    ForgetPasswordDialogListener(ForgetPasswordActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
    
}
