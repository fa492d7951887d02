package com.pelralia.monmentum.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelralia.monmentum.R;

/**
 * Outcome messages of the password reset. Known codes hide the progress first: 4369 shows the
 * success dialog unless the screen is closing, 8738 and 0 show failure toasts. Unknown codes are
 * ignored and the progress stays up.
 */
class ForgetPasswordHandler extends Handler {
    
    final ForgetPasswordActivity activity;
    
    ForgetPasswordHandler(ForgetPasswordActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        String text;
        switch(msg.what){
            case 4369:
                activity.hideProgress();
                activity.showSuccessDialog();
                break;
            case 8738:
                activity.hideProgress();
                text = activity.getResources().getString(R.string.tip_forget_password_fail);
                Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
                break;
            case 0:
                activity.hideProgress();
                text = activity.getResources().getString(R.string.tip_connect_server_fail);
                Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
                break;
        }
    }
    
}
