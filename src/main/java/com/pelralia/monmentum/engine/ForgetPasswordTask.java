/*
 * Posts a URL-encoded UTF-8 form with an access key and the username to the password-forget
 * endpoint through BaseTask.post. It then reports the outcome to the handler as a bare message
 * code: 0 when post throws, 4369 when it returns true, 8738 when it returns false. If the encoding
 * constructor fails, entity stays null and is still passed to post.
 */
package com.pelralia.monmentum.engine;

import android.os.Handler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class ForgetPasswordTask extends BaseTask {
    
    private Handler handler;
    private String username;
    
    public ForgetPasswordTask(Handler handler, String username) {
        this.handler = handler;
        this.username = username;
    }

    @Override
    public void run() {
        List params = new ArrayList();
        params.add(new BasicNameValuePair("accessKey", "YOUR_ACCESS_KEY"));
        params.add(new BasicNameValuePair("username", username));
        UrlEncodedFormEntity  entity = null;
        try {
            entity = new UrlEncodedFormEntity(params, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
        }
        
        boolean ok = false;
        try {
            String url = "https://api.example/api/account/password/forget";
            ok = post(url, entity);
        }
        catch(Exception e){
            handler.sendEmptyMessage(0);
            return;
        }
        
        if(ok){
            handler.sendEmptyMessage(4369);
        }
        else{
            handler.sendEmptyMessage(8738);
        }
    }

}
