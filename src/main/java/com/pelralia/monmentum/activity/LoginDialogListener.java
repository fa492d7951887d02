/*
 * Dialog button handler that finishes LoginActivity whichever button is pressed; the which
 * argument is ignored.
 */
package com.pelralia.monmentum.activity;

import android.content.DialogInterface;

class LoginDialogListener implements DialogInterface.OnClickListener {
    
    final LoginActivity activity;
    
    LoginDialogListener(LoginActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
    
}
