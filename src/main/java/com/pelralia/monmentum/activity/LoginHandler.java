/*
 * Reacts to login outcomes for LoginActivity by message code. 4369 starts push registration and
 * the account task, but only when a username is stored. 0 and 8738 dismiss the progress and toast
 * a failure. 13107 may call onLoginSuccess().
 */
package com.pelralia.monmentum.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelralia.monmentum.R;
import com.pelralia.monmentum.storage.AppPrefs;

class LoginHandler extends Handler {
    
    final LoginActivity activity;
    
    LoginHandler(LoginActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        String text;
        switch(msg.what){
            case 4369:
                String username = new AppPrefs(activity).getUsername();
                // getUsername() must not return null here, because isEmpty() is called on it
                // directly. An empty name makes this case do nothing.
                if(!username.isEmpty()){
                    activity.registerXgPush();
                    activity.startAccountTask();
                }
                break;
            case 0:
                activity.dismissProgress();
                text = activity.getResources().getString(R.string.tip_connect_server_fail);
                Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
                break;
            case 8738:
                activity.dismissProgress();
                text = activity.getResources().getString(R.string.tip_login_fail);
                Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
                break;
            case 13107:
                // onLoginSuccess() runs only when dismissProgress() returns true.
                if(activity.dismissProgress()){
                    activity.onLoginSuccess();
                }
                break;
        }
    }
    
}
