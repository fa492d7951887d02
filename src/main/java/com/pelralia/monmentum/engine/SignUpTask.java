/*
 * Posts a sign-up form carrying the username and password on whatever thread runs it. It then
 * reports to the handler: 4369 on success, 8738 when post returns false, 0 when post throws.
 */
package com.pelralia.monmentum.engine;

import android.os.Handler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class SignUpTask extends BaseTask {
    
    private String username;
    private String password;
    private Handler handler;
    
    public SignUpTask(Handler handler, String username, String password){
        this.handler = handler;
        this.username = username;
        this.password = password;
    }

    @Override
    public void run() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("accessKey", "YOUR_ACCESS_KEY"));
        nameValuePairs.add(new BasicNameValuePair("username", username));
        nameValuePairs.add(new BasicNameValuePair("password", password));
        UrlEncodedFormEntity entity = null;
        try {
            // Every Java platform must support UTF-8, so the catch is not expected to run.
            entity = new UrlEncodedFormEntity(nameValuePairs , "UTF-8");  
        } catch (UnsupportedEncodingException ex) {

        }
        //request
        String url = "https://signup.example/api/account/signup";
        boolean result = false;
        // Any exception from post, not only I/O, is reported as message 0 and ends the task
        // without a result message.
        try{
            result = post(url, entity);
        } catch (Exception e) {
            handler.sendEmptyMessage(0);
            return;
        }
        if(result){
            //success
            handler.sendEmptyMessage(4369);
        } else {
            //fail
            handler.sendEmptyMessage(8738); 
        }
    }

}
